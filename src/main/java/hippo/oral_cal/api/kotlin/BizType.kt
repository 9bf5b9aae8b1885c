/*
 * Maps business-type codes 0 to 2 to constants, both for Gson and for lookup by Int.
 */
package hippo.oral_cal.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BizType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Exercise(1),

    @SerializedName(value = "2")
    Print(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * An unmatched code such as 3 returns null rather than Unknown.
         */
        fun fromValue(value: Int): BizType? = when (value) {
            0 -> Unknown
            1 -> Exercise
            2 -> Print
            else -> null
        }
    }
}
