/*
 * Service proxy for IUpdateComponent: newInstance builds a new ThanosUpdate on each call, and
 * collectService adds the interface-to-implementation class-name pair to the caller's map.
 */
package com.bytedance.edu.tutor.middleware.update.architecture;

import com.bytedance.edu.tutor.middleware.update.thanos.ThanosUpdate;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IUpdateComponent__ServiceProxy implements IServiceProxy<IUpdateComponent> {
    @Override
    public IUpdateComponent newInstance() {
        return new ThanosUpdate();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.middleware.update.architecture.IUpdateComponent", "com.bytedance.edu.tutor.middleware.update.thanos.ThanosUpdate");
    }
}
