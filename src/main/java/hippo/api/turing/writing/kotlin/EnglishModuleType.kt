/*
 * Pairs English module kinds with int codes 0 to 3, stored in value and written by Gson as the
 * matching quoted code.
 */
package hippo.api.turing.writing.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EnglishModuleType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Idea(1),
    @SerializedName("2")
    Phrase(2),
    @SerializedName("3")
    Sentence(3);
    companion object {
        /**
         * Any int outside 0 to 3 yields null, so callers must handle a missing constant.
         */
        @JvmStatic
        fun findByValue(value: Int): EnglishModuleType? = when(value) {
            0 -> Unknown
            1 -> Idea
            2 -> Phrase
            3 -> Sentence
            else -> null
        }
    }
}
