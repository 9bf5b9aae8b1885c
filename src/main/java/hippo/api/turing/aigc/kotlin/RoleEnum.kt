/*
 * Maps role codes 0–2 to constants whose Gson names equal their values; fromValue and its static
 * alias findByValue return null for any code outside 0–2.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RoleEnum(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") User(1),
    @SerializedName("2") System(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): RoleEnum? = RoleEnum.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> User
            2 -> System
            else -> null
        }
    }
}
