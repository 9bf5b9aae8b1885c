/*
 * Settings interface tagged with tutor_hybrid_settings, exposing a required HybridConfig and a
 * nullable HybridSkeletonConfig, both served from a cache by HybridSettings$$Impl.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig

@a_2(a = "tutor_hybrid_settings")
interface HybridSettings : ISettings {
    fun getConfig(): HybridConfig

    //hybrid_skeleton_config
    fun getSkeletonConfig(): HybridSkeletonConfig?
}
