/*
 * Encodes command kinds as integers for JSON and lookup; only 0 and 1 are defined.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CommandType(val value: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    INTERRUPT(1);

    companion object {
        /**
         * Any value above 1 or below 0 returns null.
         */
        fun fromValue(value: Int): CommandType? = when (value) {
            0 -> UNKNOWN
            1 -> INTERRUPT
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): CommandType? = fromValue(value)
    }
}
