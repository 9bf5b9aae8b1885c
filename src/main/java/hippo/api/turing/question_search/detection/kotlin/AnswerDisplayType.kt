/*
 * Lists answer display states with codes 0 to 3, plus 99 for loading. Gson uses the string form of
 * each code, and findByValue maps integers back to constants.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnswerDisplayType(val value: Int) {
    @SerializedName("0")
    AnswerDisplayType_Unknown(0),
    @SerializedName("1")
    AnswerDisplayType_Success(1),
    @SerializedName("2")
    AnswerDisplayType_SeeAnalysis(2),
    @SerializedName("3")
    AnswerDisplayType_ReShoot(3),
    /**
     * The codes jump from 3 to 99, so 4 through 98 have no constant and findByValue returns null
     * for them.
     */
    @SerializedName("99")
    AnswerDisplayType_Loading(99);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AnswerDisplayType? = when (value) {
            0 -> AnswerDisplayType_Unknown
            1 -> AnswerDisplayType_Success
            2 -> AnswerDisplayType_SeeAnalysis
            3 -> AnswerDisplayType_ReShoot
            99 -> AnswerDisplayType_Loading
            else -> null
        }
    }
}
