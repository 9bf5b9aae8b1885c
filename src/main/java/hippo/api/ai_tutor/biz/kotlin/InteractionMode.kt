/*
 * Maps interaction modes 0 to 3 to constants, readable from JSON digit names or from a raw Int
 * through findByValue.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class InteractionMode(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Intelligent(1),

    @SerializedName("2")
    AudioOnly(2),

    @SerializedName("3")
    Socrates(3);
    

    companion object {
        /**
         * Returns null for any code other than 0 to 3, such as 4.
         */
        @JvmStatic
        fun findByValue(value: Int): InteractionMode? = when (value) {
            0 -> InteractionMode.Unknown
            1 -> InteractionMode.Intelligent
            2 -> InteractionMode.AudioOnly
            3 -> InteractionMode.Socrates
            else -> null
        }
    }

}
