/*
 * Binds the IPadAdapterService interface to PadAdapterServiceImpl. newInstance builds a new
 * implementation on every call, and collectService records the interface-to-implementation
 * class-name pair in the caller's map.
 */
package com.bytedance.edu.tutor.tools;

import com.bytedance.edu.tutor.utils.PadAdapterServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPadAdapterService__ServiceProxy implements IServiceProxy<IPadAdapterService> {
    @Override
    public IPadAdapterService newInstance() {
        return new PadAdapterServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> collectMap) {
        // Both names are plain fully qualified strings, so renaming or moving either class
        // requires updating this entry by hand.
        collectMap.put("com.bytedance.edu.tutor.tools.IPadAdapterService", "com.bytedance.edu.tutor.utils.PadAdapterServiceImpl");
    }
}
