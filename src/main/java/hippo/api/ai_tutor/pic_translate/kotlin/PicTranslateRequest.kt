/*
 * Gson-mapped request that submits a picture as a base64 string, with source and target
 * TranslateLanguage values, a pic_translate_id and a uuid.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only isInitial is optional; when it is left null, Gson by default leaves is_initial out of the
 * JSON it writes.
 */
data class PicTranslateRequest (
    @SerializedName("img_base64")
    var imgBase64: String,
    @SerializedName("target_language")
    var targetLanguage: TranslateLanguage,
    @SerializedName("source_language")
    var sourceLanguage: TranslateLanguage,
    @SerializedName("pic_translate_id")
    var picTranslateId: Long,
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("is_initial")
    var isInitial: Boolean? = null, // nullable
): Serializable
