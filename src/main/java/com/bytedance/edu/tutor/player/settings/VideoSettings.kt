/*
 * Declares the settings contract for the video_settings key, exposing one parsed
 * VideoSettingsConfig.
 */
package com.bytedance.edu.tutor.player.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "video_settings")
interface VideoSettings : ISettings {
    val config: VideoSettingsConfig
}
