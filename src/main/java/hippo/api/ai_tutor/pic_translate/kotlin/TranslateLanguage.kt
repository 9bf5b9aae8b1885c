/*
 * Pairs each target language with an Int code; Gson reads and writes the quoted digit, while value
 * and fromValue carry the same number as an Int.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TranslateLanguage(val value: Int) {
    @SerializedName("0") TranslateLanguage_Unknown(0),
    @SerializedName("1") TranslateLanguage_Cn(1),
    @SerializedName("2") TranslateLanguage_En(2);

    companion object {
        /**
         * Resolves a code to its language, for example 2 gives TranslateLanguage_En; codes outside
         * 0..2 give null, which is different from TranslateLanguage_Unknown at 0.
         */
        fun fromValue(value: Int): TranslateLanguage? {
            return when (value) {
                0 -> TranslateLanguage_Unknown
                1 -> TranslateLanguage_Cn
                2 -> TranslateLanguage_En
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): TranslateLanguage? = fromValue(value)
    }
}
