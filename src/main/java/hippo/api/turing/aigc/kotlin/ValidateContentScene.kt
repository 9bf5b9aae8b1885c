/*
 * Maps scene codes 0 and 1 to constants serialized by Gson as the same digits; fromValue, and
 * findByValue through it, return null for any other code.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ValidateContentScene(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Nickname(1);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ValidateContentScene? = ValidateContentScene.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Nickname
            else -> null
        }
    }
}
