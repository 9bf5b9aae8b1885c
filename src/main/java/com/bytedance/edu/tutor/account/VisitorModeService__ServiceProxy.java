/*
 * Pairs VisitorModeService with VisitorModeServiceImpl: newInstance constructs a new
 * implementation on each call, and collectService writes the interface name as key and the
 * implementation name as value.
 */
package com.bytedance.edu.tutor.account;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class VisitorModeService__ServiceProxy implements IServiceProxy<VisitorModeService> {
    @Override
    public VisitorModeService newInstance() {
        return new VisitorModeServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.account.VisitorModeService", "com.bytedance.edu.tutor.account.VisitorModeServiceImpl");
    }
}
