/*
 * Declares the settings interface for the key lottie_opt_switch, whose single getConfig method
 * returns LottieConfigData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(value = "lottie_opt_switch")
interface LottieSettings : ISettings {
    fun getConfig(): LottieConfigData
}
