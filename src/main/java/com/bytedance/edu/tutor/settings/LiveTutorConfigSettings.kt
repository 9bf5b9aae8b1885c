/*
 * Declares the one accessor, tagged with tutor_live_tutor_config, that
 * LiveTutorConfigSettings$$Impl implements.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_live_tutor_config")
interface LiveTutorConfigSettings: ISettings {
    fun getLiveTutorConfig(): LiveTutorConfig
}
