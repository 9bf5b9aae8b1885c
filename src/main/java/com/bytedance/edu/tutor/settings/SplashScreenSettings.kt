/*
 * Declares the settings contract for key tutor_splash_screen_config, whose getter returns a
 * SplashScreenConfig or null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_splash_screen_config")
interface SplashScreenSettings : ISettings {
    fun getSplashScreenConfig(): SplashScreenConfig?
}
