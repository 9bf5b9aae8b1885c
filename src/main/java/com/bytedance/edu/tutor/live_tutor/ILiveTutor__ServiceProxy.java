/*
 * Registers and creates the implementation behind the ILiveTutor interface for a service manager:
 * newInstance builds a new LiveTutorImp on each call, and collectService maps the interface's
 * class name to the implementation's class name.
 */
package com.bytedance.edu.tutor.live_tutor;

import com.bytedance.edu.tutor.live.core.impl.LiveTutorImp;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class ILiveTutor__ServiceProxy implements IServiceProxy<ILiveTutor> {
    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public ILiveTutor newInstance() {
        return new LiveTutorImp();
    }

    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public void collectService(Map<String, String> services) {
        services.put("com.bytedance.edu.tutor.live_tutor.ILiveTutor", "com.bytedance.edu.tutor.live.core.impl.LiveTutorImp");
    }
}
