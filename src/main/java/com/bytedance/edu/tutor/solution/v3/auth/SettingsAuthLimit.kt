/*
 * Implements ResultAuthLimit from TutorSearchResultSettings data. It falls back to 5 on the first
 * day and 1 afterwards when the settings or a value is null.
 */
package com.bytedance.edu.tutor.solution.v3.auth

import com.bytedance.edu.tutor.settings.TutorSearchResultSettings
import com.bytedance.news.common.settings.f

class SettingsAuthLimit : ResultAuthLimit {
    private val settingsLazy = lazy {
        f.a(TutorSearchResultSettings::class.java).settingsData
    }
    private fun getSettings() = settingsLazy.value
    override fun getAuthTimesMaxDayOne(): Int {
        return getSettings()?.authTimesMaxDayOne?: 5
    }

    override fun getAuthTimesMaxDayTwo(): Int {
        return getSettings()?.authTimesMaxDayTwo?: 1
    }

}
