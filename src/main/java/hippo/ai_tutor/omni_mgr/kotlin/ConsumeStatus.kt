/*
 * Gives status codes 0 to 2 enum constants for JSON and integer lookup.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ConsumeStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Unconsume(1),

    @SerializedName("2")
    Consume(2);

    companion object {
        /**
         * Gson and this lookup go by the number, whereas valueOf needs the mixed-case name such as
         * Unconsume; codes outside 0 to 2 give null.
         */
        fun fromValue(value: Int): ConsumeStatus? = when (value) {
            0 -> Unknown
            1 -> Unconsume
            2 -> Consume
            else -> null
        }

        @JvmStatic
        fun findByValue(value: Int): ConsumeStatus? = fromValue(value)
    }
}
