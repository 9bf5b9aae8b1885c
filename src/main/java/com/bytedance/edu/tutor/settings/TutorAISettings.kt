/*
 * Settings interface annotated with the "ai" key; TutorAISettings$$Impl computes settingsData for
 * it.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "ai")
interface TutorAISettings : ISettings {
    val settingsData: AIConfigSettingsData?
}
