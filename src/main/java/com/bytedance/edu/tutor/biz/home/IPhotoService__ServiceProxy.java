/*
 * Pairs IPhotoService from biz.home with PhotoServiceImpl from the camera.ability package;
 * newInstance constructs a new one on each call.
 */
package com.bytedance.edu.tutor.biz.home;

import com.bytedance.edu.tutor.camera.ability.PhotoServiceImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPhotoService__ServiceProxy implements IServiceProxy<IPhotoService> {
    @Override
    public IPhotoService newInstance() {
        return new PhotoServiceImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // The value must match the imported camera.ability class, since its package differs from
        // the interface's.
        map.put("com.bytedance.edu.tutor.biz.home.IPhotoService", "com.bytedance.edu.tutor.camera.ability.PhotoServiceImpl");
    }
}
