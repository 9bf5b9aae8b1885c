/*
 * Enumerates the wait strategy versions Unknown (0), V1 (1) and V2 (2), which Gson serializes as
 * numeric strings.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WaitStrategyType(val value: Int) {
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") V1(1),
    @SerializedName(value = "2") V2(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        /**
         * Any code other than 0, 1 or 2 returns null, so an unlisted code such as 3 reaches
         * callers as null, not as Unknown.
         */
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> V1
            2 -> V2
            else -> null
        }
    }
}
