/*
 * Lists show and hide settings for deep-think display, plus unknown, with codes 0 to 2 carried in
 * JSON as strings. findByValue maps any other integer to null.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DeepThinkDisplayType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Show(1),
    @SerializedName("2")
    Hide(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): DeepThinkDisplayType? = when (value) {
            0 -> Unknown
            1 -> Show
            2 -> Hide
            else -> null
        }
    }
}
