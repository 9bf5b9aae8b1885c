/*
 * Declares the two settings reads for the hybrid feature: a required main config, and a skeleton
 * config that may be null.
 */
package com.edu.tutor.business.hybrid

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig

@a_2(a = "tutor_hybrid_settings")
public interface HybridSettings : ISettings {
    fun getConfig(): HybridConfig
    fun getSkeletonConfig(): HybridSkeletonConfig?
}
