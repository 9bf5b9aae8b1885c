/*
 * Builds the default config, whose interceptViews list is null.
 */
package com.bytedance.edu.tutor.control

class RiskInterceptConfigFactory {
    fun create(): RiskInterceptSettingsConfig {
        return RiskInterceptSettingsConfig()
    }
}
