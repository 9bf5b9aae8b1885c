/*
 * Binds the tutor_photo_trans_config settings key to a typed getter that returns
 * PhotoTranslateConfig, declared nullable.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_photo_trans_config")
interface PhotoTranslateSearchSettings : ISettings {
    /**
     * 获取设置
     */
    fun getPhotoTranslateConfig(): PhotoTranslateConfig?
}
