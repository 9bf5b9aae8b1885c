/*
 * Maps the after-class feedback state between Int codes and enum constants. Gson reads and writes
 * each constant by its @SerializedName string, while findByValue turns a raw Int into a constant.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 课后反馈评价状态
 */
@RpcKeep
enum class FeedbackStatus(val value: Int) {
    /**
     * Gson treats this constant as the JSON name "0" instead of "Unknown", so the wire form
     * matches the numeric value.
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 未评价
     */
    @SerializedName("1")
    UnEvaluated(1),

    /**
     * 已评价
     */
    @SerializedName("2")
    Evaluated(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FeedbackStatus? {
            // Codes other than 0 to 2, such as 5 or -1, give null instead of throwing, so callers
            // must handle that case apart from Unknown.
            return when (value) {
                0 -> Unknown
                1 -> UnEvaluated
                2 -> Evaluated
                else -> null
            }
        }
    }
}
