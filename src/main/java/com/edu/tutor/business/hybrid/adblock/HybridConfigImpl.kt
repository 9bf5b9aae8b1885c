/*
 * Reads the ad-block switch and the URL parameter map from the hybrid settings. Each property
 * reads the settings again on every access and falls back to a default when a level is missing.
 */
package com.edu.tutor.business.hybrid.adblock

import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.news.common.settings.f
import com.edu.tutor.middleware.hybrid.adblock.IHybridConfig

class HybridConfigImpl : IHybridConfig {
    /**
     * A missing config, a missing ad-block section or a null switch all give false.
     */
    override val adBlockSwitch: Boolean get() {
        return f.a(HybridSettings::class.java).getConfig()
            ?.tutorAdBlockConfig?.adblockSwitch ?: false
    }

    override val schemaConfig: Map<String, String> get() {
        val schemaConfig = f.a(HybridSettings::class.java).getConfig()
            ?.schemaConfig
        // A null config, a null schema section, or a null or empty paramConfig all give the
        // default map, so the non-null assertions in the else branch cannot throw.
        return if (schemaConfig?.paramConfig.isNullOrEmpty()) {
            defaultSchemaConfigMap()
        } else {
            schemaConfig!!.paramConfig!!
        }
    }

    private fun defaultSchemaConfigMap(): Map<String, String> =
        mapOf("show_loading" to "0")
}
