/*
 * Reads studyPreBullet from the jato config in the performance settings. It falls back to true
 * when the config or the flag is null, so it never returns null despite the Boolean? type.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.settings.AppPerformanceSettings
import com.bytedance.news.common.settings.SettingsManager

internal object StudyPreBulletProvider : () -> Boolean? {

    fun getStudyPreBullet(): Boolean? {
        return SettingsManager.obtain(AppPerformanceSettings::class.java).getJatoConfig()?.studyPreBullet
            ?: true
    }

    override fun invoke() = getStudyPreBullet()

}
