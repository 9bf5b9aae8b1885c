/*
 * Settings contract bound to the tutor_search_result_config key that exposes its parsed data,
 * which may be null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_search_result_config")
interface TutorSearchResultSettings : ISettings {
    val settingsData: TutorSearchResultSettingsData?
}
