/*
 * Declares the settings interface for the key streaming_refresh_interval, which exposes its value
 * as one StreamingConfigSettingsData.
 */
package com.edu.tutor.guix.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "streaming_refresh_interval")
interface TutorStreamingSettings : ISettings {
    val settingsData: StreamingConfigSettingsData
}
