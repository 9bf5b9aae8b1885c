/*
 * Maps evaluation-label codes 0 to 2 to constants, both for Gson and for lookup by Int.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EvaluateLabelType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Common(1),

    @SerializedName(value = "2")
    Custom(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * A code such as 3 matches no branch and returns null, which callers must tell apart from
         * Unknown.
         */
        fun fromValue(value: Int): EvaluateLabelType? = when (value) {
            0 -> Unknown
            1 -> Common
            2 -> Custom
            else -> null
        }
    }
}
