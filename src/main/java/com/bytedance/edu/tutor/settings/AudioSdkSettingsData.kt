/*
 * Holds the audio flag and speech-rate bounds mapped from JSON names, with defaults true, 0.7 and
 * 1.5.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class AudioSdkSettingsData(
    @SerializedName("useAudio")
    val useAudio: Boolean = true,
    @SerializedName("minSpeechRate")
    val minSpeechRate: Float = 0.7F,
    @SerializedName("maxSpeechRate")
    val maxSpeechRate: Float = 1.5F
)

// 音频配置类，对应服务端返回的配置中的 tutor_audio 字段
