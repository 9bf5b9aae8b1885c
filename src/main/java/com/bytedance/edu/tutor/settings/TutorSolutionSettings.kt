/*
 * Settings interface annotated with the "tutor_solution_config" key, exposing one nullable
 * TutorSolutionSettingsData, which TutorSolutionSettings$$Impl parses and caches.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_solution_config")
interface TutorSolutionSettings : ISettings {
    val settingsData: TutorSolutionSettingsData?
}
