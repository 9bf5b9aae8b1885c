/*
 * Declares the crash_portrait setting, annotated with that key, exposing it as
 * CrashPortraitSettingsData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "crash_portrait")
interface CrashPortraitSettings : ISettings {
    val settingsData: CrashPortraitSettingsData
}
