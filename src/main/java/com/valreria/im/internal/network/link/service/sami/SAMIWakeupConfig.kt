/*
 * Wakeup audio and model settings that toJsonString turns into one JSON string, with the audio
 * fields nested under a single key.
 */
package com.valreria.im.internal.network.link.service.sami

import org.json.JSONObject

data class SAMIWakeupConfig(
    val enableWakeup: Boolean = false,
    val format: String = "speech_opus",
    val decoderLength: Int = 80,
    val sampleRate: Int = 16000,
    val channel: Int = 1,
    val bitrate: Int = 32000,
    // 唤醒模型路径
    val modelPath: String? = "",
    // 唤醒模型 md5
    val modelFileMd5: String? = ""
) {
    fun toJsonString(): String {
        // The audio fields go into an inner object, which is then stored whole under
        // wakeup_audio_config in the outer object.
        val wakeupConfig = JSONObject().apply {
            put("format", format)
            put("decoderLength", decoderLength)
            put("sampleRate", sampleRate)
            put("bitrate", bitrate)
            put("channel", channel)
        }
        val extra = JSONObject().apply {
            put("wakeup_audio_config", wakeupConfig)
            // With org.json, a null modelPath or modelFileMd5 drops its key from the output, while
            // an empty string is written as an empty value.
            put("model_path", modelPath)
            put("model_md5", modelFileMd5)
        }
        return extra.toString()
    }
}
