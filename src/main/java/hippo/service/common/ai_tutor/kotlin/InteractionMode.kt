/*
 * Defines the user interaction modes as Int-coded constants whose @SerializedName strings match
 * their codes, so Gson writes "3" for Socrates. The companion maps a raw code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *用户交互模式
 */
@RpcKeep
enum class InteractionMode(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *通用模式
     */
    @SerializedName("1")
    Intelligent(1),

    /**
     *仅音频模式
     */
    @SerializedName("2")
    AudioOnly(2),

    /**
     *苏格拉底
     */
    @SerializedName("3")
    Socrates(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): InteractionMode? = InteractionMode.fromValue(value);

        /**
         * Codes 0 to 3 map one-to-one in order. Any other number, such as 4, returns null rather
         * than Unknown, so callers must decide the fallback themselves.
         */
        fun fromValue(value: Int): InteractionMode? {
            return when (value) {
                0 -> InteractionMode.Unknown
                1 -> InteractionMode.Intelligent
                2 -> InteractionMode.AudioOnly
                3 -> InteractionMode.Socrates
                else -> {
                    null
                }
            }
        }
    }
}
