/*
 * Fixed audio kinds with integer values; Gson writes each as its quoted number.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FixedAudioType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    FixedText(1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FixedAudioType? {
            return when (value) {
                0 -> Unknown
                1 -> FixedText
                else -> null
            }
        }
    }
}
