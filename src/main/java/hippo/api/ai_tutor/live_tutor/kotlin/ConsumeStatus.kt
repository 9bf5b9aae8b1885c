/*
 * Gives each consumption status an integer code, which Gson writes as text and findByValue turns
 * back into a constant.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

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
        @JvmStatic
        fun findByValue(value: Int): ConsumeStatus? = when (value) {
            0 -> Unknown
            1 -> Unconsume
            2 -> Consume
            else -> null
        }
    }
}
