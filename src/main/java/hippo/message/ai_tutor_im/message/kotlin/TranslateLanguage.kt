/*
 * Names a translation language as code 0 for unknown, 1 for Chinese or 2 for English, and Gson
 * writes each constant as its quoted code.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TranslateLanguage(val value: Int) {
    /**
     * Each constant keeps the TranslateLanguage_ prefix, so references read
     * TranslateLanguage.TranslateLanguage_Cn.
     */
    @SerializedName("0") TranslateLanguage_Unknown(0),
    // 中文
    @SerializedName("1") TranslateLanguage_Cn(1),
    // 英文
    @SerializedName("2") TranslateLanguage_En(2)
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): TranslateLanguage? = fromValue(value)

        fun fromValue(value:Int): TranslateLanguage? { 
            return when(value) {
                0 -> TranslateLanguage_Unknown
                1 -> TranslateLanguage_Cn
                2 -> TranslateLanguage_En
                else -> null
            }
        }
    }
}
