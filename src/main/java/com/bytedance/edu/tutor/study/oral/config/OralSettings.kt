/*
 * Declares the settings interface stored under tutor_oral_practice that exposes the practice
 * config object.
 */
package com.bytedance.edu.tutor.study.oral.config

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(storageKey = "tutor_oral_practice")
interface OralSettings : ISettings {
    val oralPracticeConfig: OralPracticeConfig
}
