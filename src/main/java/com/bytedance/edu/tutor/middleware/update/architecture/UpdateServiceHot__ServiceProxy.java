/*
 * Service proxy for UpdateServiceHot: newInstance builds a new UpdateServiceImplHot on each call,
 * and collectService adds the interface-to-implementation class-name pair to the caller's map.
 */
package com.bytedance.edu.tutor.middleware.update.architecture;

import com.bytedance.edu.tutor.update.UpdateServiceImplHot;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class UpdateServiceHot__ServiceProxy implements IServiceProxy<UpdateServiceHot> {
    @Override
    public UpdateServiceHot newInstance() {
        return new UpdateServiceImplHot();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.middleware.update.architecture.UpdateServiceHot", "com.bytedance.edu.tutor.update.UpdateServiceImplHot");
    }
}
