/*
 * Ties the IPageFpsMonitor interface to PageFpsMonitorImpl: newInstance builds a new object on
 * each call, and collectService records both class names as one map entry.
 */
package com.bytedance.edu.tutor.framework.base.page;

import com.bytedance.edu.tutor.slardar.plugin.PageFpsMonitorImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPageFpsMonitor__ServiceProxy implements IServiceProxy<IPageFpsMonitor> {

    @Override
    public IPageFpsMonitor newInstance() {
        return new PageFpsMonitorImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // The key and value must stay the exact fully qualified class names.
        map.put("com.bytedance.edu.tutor.framework.base.page.IPageFpsMonitor", "com.bytedance.edu.tutor.slardar.plugin.PageFpsMonitorImpl");
    }
}
