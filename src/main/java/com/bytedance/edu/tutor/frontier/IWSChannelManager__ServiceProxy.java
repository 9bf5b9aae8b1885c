/*
 * Ties IWSChannelManager to WSChannelManagerImpl from this package; newInstance returns a new
 * object each time.
 */
package com.bytedance.edu.tutor.frontier;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IWSChannelManager__ServiceProxy implements IServiceProxy<IWSChannelManager> {

    @Override
    public IWSChannelManager newInstance() {
        return new WSChannelManagerImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // Both strings must track any rename of either class.
        map.put("com.bytedance.edu.tutor.frontier.IWSChannelManager", "com.bytedance.edu.tutor.frontier.WSChannelManagerImpl");
    }
}
