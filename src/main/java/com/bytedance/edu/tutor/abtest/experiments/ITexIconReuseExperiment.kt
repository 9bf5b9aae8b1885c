/*
 * A service interface that callers look up to ask whether TeX icon reuse is on;
 * TexIconReuseExperimentImpl implements it.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.news.common.service.manager.IService

interface ITexIconReuseExperiment : IService {

    fun isTexIconReuseEnable(): Boolean

}
