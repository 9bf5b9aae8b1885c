/*
 * Registers INetBridgeImpl as the implementation of INetBridge: collectService records the
 * interface and class names as a pair, and newInstance builds a new INetBridgeImpl on every call.
 */
package com.edu.tutor.middleware.network.api;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class INetBridge__ServiceProxy implements IServiceProxy<INetBridge> {
    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public INetBridge newInstance() {
        return new INetBridgeImpl();
    }

    @Override // com.bytedance.news.common.service.manager.IServiceProxy
    public void collectService(Map<String, String> map) {
        map.put("com.edu.tutor.middleware.network.api.INetBridge",
                "com.edu.tutor.middleware.network.api.INetBridgeImpl");
    }
}
