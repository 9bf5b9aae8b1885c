package com.bytedance.edu.tutor.biz.home;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.jalmeria.study.StudyServiceImpl;

import java.util.Map;

/**
 * newInstance defers to StudyServiceImpl.getService() rather than calling a constructor.
 */
public class StudyService__ServiceProxy implements IServiceProxy<StudyService> {
    @Override
    public StudyService newInstance() {
        return StudyServiceImpl.getService();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // The implementation sits outside this package tree, in com.jalmeria.study; keep the string
        // exact.
        map.put("com.bytedance.edu.tutor.biz.home.StudyService", "com.jalmeria.study.StudyServiceImpl");
    }
}
