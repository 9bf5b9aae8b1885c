/*
 * Reads the practice index list from the oral settings' practice config, giving an empty list when
 * none is set.
 */
package com.bytedance.edu.tutor.study.oral.vm

import com.bytedance.edu.tutor.study.oral.config.OralSettings
import com.bytedance.news.common.settings.SettingsManager

object PracticeConfigProvider {

    fun getPracticeIndices(): List<Int> {
        return SettingsManager.obtain(OralSettings::class.java).oralPracticeConfig.continuouslyCount
            ?: emptyList()
    }
}
