/*
 * Settings interface whose annotation carries the stem_modify_frequency_config key;
 * StemModifySettings$$Impl implements getSettingsData for that key.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "stem_modify_frequency_config")
interface StemModifySettings : ISettings {
    fun getSettingsData(): StemModifyConfig?
}
