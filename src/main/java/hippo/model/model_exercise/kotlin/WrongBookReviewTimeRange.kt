/*
 * Maps review time-range codes 0 to 4 to constants. Gson uses the numeric @SerializedName strings,
 * and findByValue and fromValue map a raw Int back.
 */
package hippo.model.model_exercise.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookReviewTimeRange(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    LastWeek(1),

    @SerializedName(value = "2")
    LastMonth(2),

    @SerializedName(value = "3")
    CurrentTerm(3),

    @SerializedName(value = "4")
    All(4);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Only 0 to 4 match, so fromValue(5) or a negative code gives null, not Unknown, and
         * callers need their own fallback.
         */
        fun fromValue(value: Int): WrongBookReviewTimeRange? = when (value) {
            0 -> Unknown
            1 -> LastWeek
            2 -> LastMonth
            3 -> CurrentTerm
            4 -> All
            else -> null
        }
    }
}
