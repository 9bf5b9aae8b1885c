/*
 * Maps integer label codes 0–2 to enum constants; Gson reads and writes each constant as its
 * quoted code, and fromValue returns null for any other integer, for example 3.
 */
package hippo.api.doubao.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EvaluateLabelType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Common(1),
    @SerializedName("2") Custom(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): EvaluateLabelType? = EvaluateLabelType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Common
            2 -> Custom
            else -> null
        }
    }
}
