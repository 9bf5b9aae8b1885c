/*
 * Builds the default speed action: it reads the configured speed list, takes the first entry
 * marked defaultSelected, stores it on the shared Speed constant and returns that constant.
 */
package com.bytedance.edu.tutor.adapter.phototrans.enums

import com.bytedance.edu.tutor.settings.PhotoTransSpeed
import com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings
import com.bytedance.news.common.settings.SettingsManager

object ParagraphSpeedActions {
    @JvmStatic
    fun findDefaultSpeedAction(): ParagraphReadAction {
        val action = ParagraphReadAction.Speed
        val speed = SettingsManager.obtain(PhotoTranslateSearchSettings::class.java)
            .getPhotoTranslateConfig()?.speedList?.firstOrNull { it.defaultSelected }

        // A missing config, a missing list or no default-selected entry falls back to speed 1.0f
        // named "1.0"; either way this overwrites the speed Speed held before.
        action.speed = speed ?: PhotoTransSpeed(speed = 1.0f, speedName = "1.0")

        return action
    }
}
