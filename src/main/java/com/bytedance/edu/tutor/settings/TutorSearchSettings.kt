/*
 * Settings interface annotated with the "tutor_search_config" key, exposing a single nullable
 * SearchConfigSettingsData value.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_search_config")
interface TutorSearchSettings : ISettings {
    val settingsData: SearchConfigSettingsData?
}
