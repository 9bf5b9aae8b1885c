/*
 * Ties IReportService to ReportServiceImpl from the staytime package; newInstance returns a new
 * object on every call.
 */
package com.bytedance.edu.tutor.framework.base.report.service;

import com.bytedance.edu.tutor.framework.base.report.staytime.ReportServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IReportService__ServiceProxy implements IServiceProxy<IReportService> {

    @Override
    public IReportService newInstance() {
        return new ReportServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // The interface name is the map key, so a second put for it replaces the first.
        map.put("com.bytedance.edu.tutor.framework.base.report.service.IReportService", "com.bytedance.edu.tutor.framework.base.report.staytime.ReportServiceImpl");
    }
}
