/*
 * Maps content codes 0–2 to constants serialized by Gson as the same digits; any other integer
 * passed to fromValue or findByValue, for example 5, yields null instead of throwing.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class KnowledgeContentType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Text(1),
    @SerializedName("2") Image(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): KnowledgeContentType? = KnowledgeContentType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Text
            2 -> Image
            else -> null
        }
    }
}
