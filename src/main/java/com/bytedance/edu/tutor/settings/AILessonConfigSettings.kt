/*
 * Declares the accessor for the config stored under "tutor_ai_lesson_config", which the Impl class
 * reads and refreshes.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation as SettingsKey

@SettingsKey(storageKey = "tutor_ai_lesson_config")
interface AILessonConfigSettings : ISettings {
  fun getAILessonConfig(): AILessonConfig
}
