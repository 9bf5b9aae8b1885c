/*
 * Registers and creates the implementation behind LiveTutorTabConfigService for a service manager:
 * newInstance builds a new LiveTutorTabConfigServiceImpl on each call, and collectService records
 * the interface's class name against the implementation's class name.
 */
package com.bytedance.edu.tutor.live_tutor;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class LiveTutorTabConfigService__ServiceProxy implements IServiceProxy<LiveTutorTabConfigService> {
    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public LiveTutorTabConfigService newInstance() {
        return new LiveTutorTabConfigServiceImpl();
    }

    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public void collectService(Map<String, String> services) {
        services.put("com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService", "com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigServiceImpl");
    }
}
