/*
 * Supplies the CommonStreamCache service: newInstance builds a fresh CommonStreamCacheImpl each
 * call, and collectService maps the interface's qualified name to the implementation's in the
 * given map.
 */
package com.bytedance.edu.tutor.stream;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class CommonStreamCache__ServiceProxy implements IServiceProxy<CommonStreamCache> {
    @Override
    public CommonStreamCache newInstance() {
        return new CommonStreamCacheImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.stream.CommonStreamCache", "com.bytedance.edu.tutor.stream.CommonStreamCacheImpl");
    }
}
