/*
 * Numbers who sent a message, 0 to 2, written by Gson as the code strings in SerializedName;
 * findByValue turns an Int back into a constant.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SendUserType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    User(1),

    @SerializedName(value = "2")
    System(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SendUserType? {
            // Codes other than 0, 1 and 2, such as -1, return null, not Unknown.
            return when (value) {
                0 -> Unknown
                1 -> User
                2 -> System
                else -> null
            }
        }
    }
}
