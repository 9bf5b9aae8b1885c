package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 音频透传消息
 */
@RpcKeep
data class AiLessonAudioExtra(
    /**
     * 讲步组件Id
     */
    @SerializedName(value = "study_part_id")
    var studyPartId: Long? = null,
    /**
     * 该音频对应的 tts idx
     */
    @SerializedName(value = "tts_idx")
    var ttsIdx: Long? = null,
    /**
     * 该音频绑定的 tts subtitle，字符串
     */
    @SerializedName(value = "tts_subtitles")
    var ttsSubtitles: String? = null,
    /**
     * 句子 idx
     */
    @SerializedName(value = "sentence_idx")
    var sentenceIdx: Int? = null,
    /**
     * 该句子的逐字气泡，从这个起始 idx 开始
     */
    @SerializedName(value = "start_idx")
    var startIdx: Int? = null,
    /**
     * 该句子有多少个逐字气泡
     */
    @SerializedName(value = "len")
    var len: Int? = null
) : Serializable
