/*
 * Reads LiveTutorConfig from the LiveTutorConfigSettings obtained from SettingsManager, keeping no
 * copy here, so each call queries again.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.news.common.settings.SettingsManager

object LiveTutorConfigProvider {

    fun get(): LiveTutorConfig {
        return SettingsManager.obtain(LiveTutorConfigSettings::class.java).getLiveTutorConfig()
    }
}
