/*
 * Maps feedback card codes 0–2 to constants, with Gson using the same digits as JSON names;
 * findByValue only forwards to fromValue so Java callers get a static method, and unmatched codes
 * give null.
 */
package hippo.api.doubao.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackCardType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") FinishStar(1),
    @SerializedName("2") FinishEmoticon(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): FeedbackCardType? = FeedbackCardType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> FinishStar
            2 -> FinishEmoticon
            else -> null
        }
    }
}
