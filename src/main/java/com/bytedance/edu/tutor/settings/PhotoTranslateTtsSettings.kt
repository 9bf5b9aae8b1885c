/*
 * Declares a settings interface bound to the key tutor_photo_trans_tts_filter, whose single getter
 * returns the value as PhotoTranslateTtsConfig.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

/**
 * 语音播放配置
 */

@SettingsKeyAnnotation(value = "tutor_photo_trans_tts_filter")
interface PhotoTranslateTtsSettings : ISettings {
    fun getPhotoTranslateTtsConfig(): PhotoTranslateTtsConfig
}
