/*
 * Option statuses numbered 0 to 4, written by Gson as quoted numbers and read back from integers
 * through findByValue.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class InteractiveOptionStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Correct(1),
    @SerializedName("2")
    Incorrect(2),
    @SerializedName("3")
    Neutral(3),
    @SerializedName("4")
    Continue(4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): InteractiveOptionStatus? {
            return when (value) {
                0 -> Unknown
                1 -> Correct
                2 -> Incorrect
                3 -> Neutral
                4 -> Continue
                else -> null
            }
        }
    }
}
