/*
 * Holds an image as a Base64 string with its source and target languages, forming a request for
 * picture translation.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads and writes each field under the snake_case key given in its annotation.
 */
data class VlmPicTranslateRequest(
        @SerializedName("img_base64") var imgBase64: String,
        @SerializedName("target_language") var targetLanguage: TranslateLanguage,
        @SerializedName("source_language") var sourceLanguage: TranslateLanguage,
        @SerializedName("pic_translate_id") var picTranslateId: Long,
        @SerializedName("uuid") var uuid: String
) : Serializable
