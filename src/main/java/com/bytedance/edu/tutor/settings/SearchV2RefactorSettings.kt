/*
 * Declares the settings contract for key setting_client_refactor, whose getter returns a
 * SearchV2RefactorData or null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "setting_client_refactor")
interface SearchV2RefactorSettings : ISettings {
  fun getSettingsData(): SearchV2RefactorData?
}
