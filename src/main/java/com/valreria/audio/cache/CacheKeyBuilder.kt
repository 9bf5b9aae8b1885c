/*
 * Builds a cache key by joining tenant, voice, optional pitch and speech rate from the audio JSON,
 * and the text's hash with dashes; null or empty parts become empty or are left out.
 */
package com.valreria.audio.cache

import org.json.JSONObject

object CacheKeyBuilder {
    fun buildKey(tenantId: String?, voiceId: String?, audioSetting: String?, text: String?): String {
        val builder = StringBuilder()
        builder.append(tenantId ?: "")
        builder.append("-")
        builder.append(voiceId ?: "")

        // 只取 audio json 中的 pitch 与 speech_rate 参与 key
        if (!audioSetting.isNullOrEmpty()) {
            val audioConfig = JSONObject(audioSetting)
            if (audioConfig.has("pitch")) {
                builder.append("-${audioConfig.optInt("pitch")}")
            }
            if (audioConfig.has("speech_rate")) {
                builder.append("-${audioConfig.optDouble("speech_rate")}")
            }
        }

        if (!text.isNullOrEmpty()) {
            // For tenant "t1", voice "v2", settings {"pitch":3,"speech_rate":1.5} and text "hi",
            // the key is "t1-v2-3-1.5-3329", since "hi".hashCode() is 104*31+105; settings that
            // are not valid JSON make JSONObject throw.
            builder.append("-${text.hashCode()}")
        }

        return builder.toString()
    }
}
