/*
 * Supplies TexIconReuseExperimentImpl as the implementation of ITexIconReuseExperiment.
 * newInstance builds a fresh object on every call, and collectService records the pairing by fully
 * qualified class names.
 */
package com.bytedance.edu.tutor.abtest.experiments;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class ITexIconReuseExperiment__ServiceProxy implements IServiceProxy<ITexIconReuseExperiment> {
    @Override
    public ITexIconReuseExperiment newInstance() {
        return new TexIconReuseExperimentImpl();
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.edu.tutor.abtest.experiments.ITexIconReuseExperiment", "com.bytedance.edu.tutor.abtest.experiments.TexIconReuseExperimentImpl");
    }
}
