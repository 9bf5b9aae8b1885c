/*
 * Declares the settings interface bound to the app_performance_opt key, which exposes a nullable
 * JatoConfigData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "app_performance_opt")
interface AppPerformanceSettings : ISettings {
    fun getJatoConfig(): JatoConfigData?
}
