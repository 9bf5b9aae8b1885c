/*
 * Pairs IBdTrackerService with BdTrackerServiceImpl, whose name drops the leading I;
 * collectService records both fully qualified names, and newInstance constructs a new
 * implementation.
 */
package com.bytedance.edu.tutor.applog;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IBdTrackerService__ServiceProxy implements IServiceProxy<IBdTrackerService> {
    @Override
    public IBdTrackerService newInstance() {
        return new BdTrackerServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.applog.IBdTrackerService", "com.bytedance.edu.tutor.applog.BdTrackerServiceImpl");
    }
}
