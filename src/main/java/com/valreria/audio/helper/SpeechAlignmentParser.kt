/*
 * Extracts speech alignment text from an audio block by serializing its first audioData entry with
 * Gson and reading nested JSON.
 */
package com.valreria.audio.helper

import com.google.gson.Gson
import com.alroren.audiosdk.structures.SAMICoreBlock
import org.json.JSONObject

object SpeechAlignmentParser {
    private const val JSON_TEXT_MSG = "textMsg"
    private const val JSON_SPEECH_ALIGNMENT_RESULT = "speech_alignment_result"

    private val gsonLazy: Lazy<Gson> = lazy(GsonProvider.instance)
    private val gson: Gson
        get() = gsonLazy.value
    /**
     * 解析 speech_alignment 信息
     */
    fun parseSpeechAlignment(block: SAMICoreBlock): String? {
        // textMsg holds JSON as a string, so it is parsed a second time. Any exception, such as an
        // empty audioData, yields null.
        return runCatching {
            val rawJson = JSONObject(gson.toJson(block.audioData[0]))
            JSONObject(rawJson.optString(JSON_TEXT_MSG))
                .optString(JSON_SPEECH_ALIGNMENT_RESULT)
        }.getOrNull()
    }
}
