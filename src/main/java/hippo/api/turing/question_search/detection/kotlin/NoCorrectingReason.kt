/*
 * Lists why correcting did not take place: unknown, a failure, or one of six rejection causes.
 * They are keyed by codes 0 to 7 and exchanged in JSON as code strings.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class NoCorrectingReason(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Fail(1),
    @SerializedName("2")
    RejectDepartment(2),
    @SerializedName("3")
    RejectNoItemType(3),
    @SerializedName("4")
    RejectSubjectItemType(4),
    @SerializedName("5")
    RejectLLMCorrect(5),
    @SerializedName("6")
    RejectLLMSimilar(6),
    @SerializedName("7")
    RejectPicSearchErr(7);

    companion object {
        /**
         * Maps codes 0..7 to constants and anything else, for example 8, to null. That null is
         * distinct from Unknown at 0.
         */
        @JvmStatic
        fun findByValue(value: Int): NoCorrectingReason? = when (value) {
            0 -> Unknown
            1 -> Fail
            2 -> RejectDepartment
            3 -> RejectNoItemType
            4 -> RejectSubjectItemType
            5 -> RejectLLMCorrect
            6 -> RejectLLMSimilar
            7 -> RejectPicSearchErr
            else -> null
        }
    }
}
