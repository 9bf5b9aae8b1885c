/*
 * Ties IRefreshRateExperiment to RefreshRateExperimentImpl: newInstance creates a fresh object per
 * call, and collectService records the two class names.
 */
package com.bytedance.edu.tutor.framework.base.page;

import com.bytedance.edu.tutor.abtest.experiments.RefreshRateExperimentImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IRefreshRateExperiment__ServiceProxy implements IServiceProxy<IRefreshRateExperiment> {

    @Override
    public IRefreshRateExperiment newInstance() {
        return new RefreshRateExperimentImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        // Both strings must match the class names exactly, since they are plain text.
        map.put("com.bytedance.edu.tutor.framework.base.page.IRefreshRateExperiment", "com.bytedance.edu.tutor.abtest.experiments.RefreshRateExperimentImpl");
    }
}
