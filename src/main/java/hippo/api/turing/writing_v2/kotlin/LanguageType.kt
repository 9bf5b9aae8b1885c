/*
 * Codes the two writing languages as 1 and 2 for Gson and findByValue; there is no 0 constant, so
 * findByValue(0) returns null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LanguageType(val value: Int) {
    @SerializedName("1")
    Chinese(1),
    @SerializedName("2")
    English(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): LanguageType? = when(value) {
            1 -> Chinese
            2 -> English
            else -> null
        }
    }
}
