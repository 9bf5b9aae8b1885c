/*
 * A unit of audio stream data: raw bytes, an optional JSON extra, a stream type and a silence
 * flag. The sentence id is read from extra on first request and then cached. Equality and hashing
 * compare the byte content by value rather than the array reference.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.audio.FlowMediaLogger
import com.valreria.im.internal.network.link.service.StreamType2
import org.json.JSONObject

data class Frame(
    val content: ByteArray,
    val extra: String?,
    val type: StreamType2,
    val silent: Boolean
) {
    /**
     * Parses at most once per instance. The cache is not part of equals or hashCode.
     */
    private val sentenceIdLazy: Lazy<String> = lazy {
        parseSentenceId(extra)
    }

    fun getSentenceId(): String {
        return sentenceIdLazy.value
    }

    /**
     * Prefers tts_task_id and falls back to sentence_id. If neither is present, or the JSON fails
     * to parse, the result is "". The parse failure is logged at debug level, and the outcome is
     * logged at info level in every case.
     */
    fun parseSentenceId(json: String?): String {
        if (json.isNullOrEmpty()) {
            return ""
        }
        var result = ""
        runCatching {
            result = JSONObject(json).optString("tts_task_id")
            // optString returns "" for a missing key, which triggers the fallback.
            if (result.isEmpty()) {
                result = JSONObject(json).optString("sentence_id")
            }
        }.onFailure {
            FlowMediaLogger.logDebug("MediaSession", "[getSentenceId] failed， ext:$json, $it")
        }
        FlowMediaLogger.logInfo("MediaSession", "getSectionId:$result")
        return result
    }

    /**
     * Kotlin's generated data-class equals would compare the arrays by reference. Comparing
     * contentEquals makes two frames with equal bytes equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Frame) return false
        if (!content.contentEquals(other.content)) return false
        if (extra != other.extra) return false
        if (type != other.type) return false
        if (silent != other.silent) return false
        return true
    }

    /**
     * Built from the same four fields as equals, using the array's content hash, so equal frames
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = content.contentHashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + silent.hashCode()
        return result
    }
}
