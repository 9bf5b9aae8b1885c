/*
 * Maps feedback-card codes 0 to 2 to constants, which Gson writes as their numeric @SerializedName
 * strings.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackCardType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    FinishStar(1),

    @SerializedName(value = "2")
    FinishEmoticon(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Codes outside 0 to 2 return null, for example fromValue(3), rather than falling back to
         * Unknown.
         */
        fun fromValue(value: Int): FeedbackCardType? = when (value) {
            0 -> Unknown
            1 -> FinishStar
            2 -> FinishEmoticon
            else -> null
        }
    }
}
