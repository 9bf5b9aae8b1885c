/*
 * Three roles, each tied to an integer value that Gson writes as the matching quoted number.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChangeSourceRole(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Model(1),
    @SerializedName("2")
    User(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ChangeSourceRole? {
            return when (value) {
                0 -> Unknown
                1 -> Model
                2 -> User
                else -> null
            }
        }
    }
}
