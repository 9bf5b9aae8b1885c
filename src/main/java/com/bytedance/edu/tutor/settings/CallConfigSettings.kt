/*
 * Settings interface tagged with the "voice_call_settings" key; its implementation returns the
 * parsed CallConfigSettingsData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "voice_call_settings")
interface CallConfigSettings : ISettings {
    fun getSettingsData(): CallConfigSettingsData?
}
