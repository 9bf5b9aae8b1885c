/*
 * Connection status with a single constant, Idle, whose value and serialized name are both 0.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ConnectedStatus(val value: Int) {
    @SerializedName("0")
    Idle(0);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ConnectedStatus? {
            return when (value) {
                0 -> Idle
                else -> null
            }
        }
    }
}
