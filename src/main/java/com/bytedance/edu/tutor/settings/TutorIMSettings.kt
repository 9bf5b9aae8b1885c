package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_common_chat")
interface TutorIMSettings : ISettings {
  /**
   * Parsed by IMConfigSettingsParser, with the default from IMConfigSettingsProvider.
   */
  val settingsData: IMConfigSettingsData
}
