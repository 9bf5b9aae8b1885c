/*
 * Ties IMessageDispatcher to IMessageDispatcherImpl, a class in the same package, building a new
 * one on each newInstance call.
 */
package com.bytedance.edu.tutor.frontier;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IMessageDispatcher__ServiceProxy implements IServiceProxy<IMessageDispatcher> {

    @Override
    public IMessageDispatcher newInstance() {
        return new IMessageDispatcherImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // These strings must match the class names exactly.
        map.put("com.bytedance.edu.tutor.frontier.IMessageDispatcher", "com.bytedance.edu.tutor.frontier.IMessageDispatcherImpl");
    }
}
