/*
 * Carries optional metadata for a spoken segment: its part, subtitle text, TTS index, and a
 * character span within a sentence, mapped to JSON keys through Gson.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so an instance can be built with no arguments. Unlike
 * AudioExtra, partInTutorIdx is an Int here.
 */
data class AudioExtraV2(
    @SerializedName("part_id")
    var partId: Long? = null,

    @SerializedName("part_in_tutor_idx")
    var partInTutorIdx: Int? = null,

    /** Subtitle (text content) */
    @SerializedName("tts_subtitle")
    var ttsSubtitle: String? = null,

    @SerializedName("tts_idx")
    var ttsIdx: Long? = null,

    /** 开始字符位置 */
    @SerializedName("start_idx")
    var startIdx: Int? = null,

    /** 字符长度 */
    @SerializedName("len")
    var len: Int? = null,

    /** 语音句子下标 */
    @SerializedName("sentence_idx")
    var sentenceIdx: Int? = null,
) : Serializable
