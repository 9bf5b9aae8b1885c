/*
 * Holds text to translate, both whole and as a list of pieces, with source and target languages
 * and a picture translation id.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is non-null and has no default.
 */
data class TextTranslateRequest(
    @SerializedName("split_ori_content")
    var splitOriContent: MutableList<String>,
    @SerializedName("target_language")
    var targetLanguage: TranslateLanguage,
    @SerializedName("source_language")
    var sourceLanguage: TranslateLanguage,
    @SerializedName("ori_content")
    var oriContent: String,
    @SerializedName("pic_translate_id")
    var picTranslateId: Long
): Serializable
