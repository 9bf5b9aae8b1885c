/*
 * Lists the text actions Append (1), Overwrite (2) and End (3), which Gson serializes as those
 * numeric strings.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextAction(val value: Int) {
    @SerializedName(value = "1") Append(1),
    @SerializedName(value = "2") Overwrite(2),
    @SerializedName(value = "3") End(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        /**
         * Returns null for any code outside 1–3, so 0 gives null rather than a constant.
         */
        fun fromValue(value: Int) = when (value) {
            1 -> Append
            2 -> Overwrite
            3 -> End
            else -> null
        }
    }
}
