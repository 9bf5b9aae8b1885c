/*
 * Declares the settings interface bound to the "tutor_user_config" key, returning a nullable
 * TutorUserConfig.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation("tutor_user_config")
interface TutorUserSettings : ISettings {
  fun getUserConfig(): TutorUserConfig?
}
