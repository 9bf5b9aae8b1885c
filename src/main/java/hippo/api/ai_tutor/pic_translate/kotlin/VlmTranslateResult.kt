/*
 * Holds translated content with its language pair and an integer state, mapped by Gson to
 * snake_case keys.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * TranslateLanguage must also be Serializable for Java serialization of this class to succeed.
 */
data class VlmTranslateResult(
        @SerializedName("content") var content: String,
        @SerializedName("target_language") var targetLanguage: TranslateLanguage,
        @SerializedName("source_language") var sourceLanguage: TranslateLanguage,
        @SerializedName("translate_state") var translateState: Int
) : Serializable
