package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_common_chat")
interface TutorIMSettings : ISettings {
  /**
   * Parsed by IMConfigSettingsParser, with the default from IMConfigSettingsProvider.
   */
  val settingsData: IMConfigSettingsData

  companion object {
    /**
     * Whether a finished answer's voice is kept for replay (open_cache_tts); off when the settings
     * cannot be read.
     */
    fun hitOpenCacheTtsSettings(): Boolean = try {
      SettingsManager.get(TutorIMSettings::class.java).settingsData.openCacheTts
    } catch (e: Throwable) {
      false
    }
  }
}
