/*
 * Pairs AppInfoService with AppInfoServiceImpl; collectService adds one
 * interface-to-implementation name entry to the map, and newInstance returns a freshly constructed
 * implementation.
 */
package com.bytedance.edu.tutor.appinfo;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class AppInfoService__ServiceProxy implements IServiceProxy<AppInfoService> {
    @Override
    public AppInfoService newInstance() {
        return new AppInfoServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.appinfo.AppInfoService", "com.bytedance.edu.tutor.appinfo.AppInfoServiceImpl");
    }
}
