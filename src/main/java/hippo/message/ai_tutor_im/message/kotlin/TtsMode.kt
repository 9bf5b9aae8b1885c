/*
 * Maps text-to-speech modes to integer codes 0 to 2, which Gson writes as quoted strings.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TtsMode(val value: Int) {
    // 未知
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Formula(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): TtsMode? = fromValue(value)
        /**
         * For example, 2 gives Formula, and any code outside 0..2 gives null.
         */
        fun fromValue(value: Int): TtsMode? = when (value) {
            0 -> Unknown
            1 -> Normal
            2 -> Formula
            else -> null
        }
    }
}
