/*
 * Tracks translation progress by Int code, from 0 through 1 to 2, and Gson writes the quoted
 * digit, so Translated becomes "2".
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TranslateStatus(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Translating(1),
    @SerializedName("2") Translated(2);

    companion object {
        /**
         * Codes outside 0..2 return null instead of Unknown, so a code such as 3 must be checked
         * by the caller.
         */
        fun fromValue(value: Int): TranslateStatus? {
            return when (value) {
                0 -> Unknown
                1 -> Translating
                2 -> Translated
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): TranslateStatus? = fromValue(value)
    }
}
