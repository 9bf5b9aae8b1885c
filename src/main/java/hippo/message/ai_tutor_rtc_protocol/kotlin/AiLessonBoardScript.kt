/*
 * Holds one board script entry of an AiLessonBoardMsg: the original YAML text, which is required,
 * plus an optional error status, simple-question answer and source code.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * boardSource is a raw Int; AiLessonBoardSource.findByValue decodes it and yields null for any
 * code other than 0, 1 or 2.
 */
@RpcKeep
data class AiLessonBoardScript(
    /**
     * 原始的板书脚本
     */
    @SerializedName(value = "origin_yaml_data")
    var originYamlData: String,
    @SerializedName(value = "err_info")
    var errInfo: hippo.message.ai_tutor_rtc_protocol.kotlin.StatusInfo? = null,
    /**
     * the answer in yaml of simple question
     */
    @SerializedName(value = "simple_question_result")
    var simpleQuestionResult: String? = null,
    /**
     * 板书来源，见 AiLessonBoardSource
     */
    @SerializedName(value = "board_source")
    var boardSource: Int? = null
) : Serializable
