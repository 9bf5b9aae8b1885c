/*
 * Declares the settings entry stored under tutor_limit_config and exposes its parsed value as
 * settingsData.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(storageKey = "tutor_limit_config")
interface TutorLimitSettings : ISettings {
	val settingsData: TutorLimitSettingsData
}
