/*
 * Enumerates the text status codes Unknown (0), Start (1) and End (2), which Gson serializes as
 * numeric strings.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextStatus(val value: Int) {
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") Start(1),
    @SerializedName(value = "2") End(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)
        /**
         * Code 0 maps to the explicit Unknown constant, and only values outside 0–2 give null.
         */
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Start
            2 -> End
            else -> null
        }
    }
}
