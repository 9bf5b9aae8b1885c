/*
 * Declares the settings interface bound to the tutor_audio key, which exposes nullable
 * AudioSdkSettingsData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_audio")
interface AudioSdkSettings : ISettings {
    val settingsData: AudioSdkSettingsData?
}
