/*
 * Classifies a wiki entry as knowledge, method or experiment by the integer codes 1 to 3, with 0
 * as unknown, and Gson uses each quoted code as the name.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WikiType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Knowledge(1),
    @SerializedName("2")
    Method(2),
    @SerializedName("3")
    Experiment(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): WikiType? = fromValue(value)
        /**
         * Codes above 3, and negatives, return null.
         */
        fun fromValue(value: Int): WikiType? = when (value) {
            0 -> Unknown
            1 -> Knowledge
            2 -> Method
            3 -> Experiment
            else -> null
        }
    }
}
