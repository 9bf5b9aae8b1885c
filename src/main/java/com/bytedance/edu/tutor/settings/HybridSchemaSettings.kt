/*
 * Settings interface tagged with tutor_hybrid_schema_config, whose single getter supplies a
 * HybridSchemaConfig.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_hybrid_schema_config")
interface HybridSchemaSettings : ISettings {
    fun getHybridSchemaConfig(): HybridSchemaConfig
}
