/*
 * Lists a three-state switch for answer extraction: unknown, off and on. Their codes 0, 1 and 2
 * are exchanged in JSON as strings.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnswerExtractSupportType(val value: Int) {
    @SerializedName("0")
    AnswerExtractSupportType_Unknown(0),
    @SerializedName("1")
    AnswerExtractSupportType_OFF(1),
    @SerializedName("2")
    AnswerExtractSupportType_ON(2);

    companion object {
        /**
         * Returns null for any other integer, for example 3.
         */
        @JvmStatic
        fun findByValue(value: Int): AnswerExtractSupportType? = when (value) {
            0 -> AnswerExtractSupportType_Unknown
            1 -> AnswerExtractSupportType_OFF
            2 -> AnswerExtractSupportType_ON
            else -> null
        }
    }
}
