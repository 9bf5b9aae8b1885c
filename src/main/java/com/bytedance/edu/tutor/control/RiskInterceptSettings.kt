/*
 * Settings interface bound to the "risk_intercept_settings" key. Its getConfig yields the parsed
 * intercept config.
 */
package com.bytedance.edu.tutor.control

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation("risk_intercept_settings")
interface RiskInterceptSettings : ISettings {
    fun getConfig(): RiskInterceptSettingsConfig
}
