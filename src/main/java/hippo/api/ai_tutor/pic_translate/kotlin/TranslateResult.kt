/*
 * Holds one translation item: content, image boxes, optional char info, original text both whole
 * and as pieces, and source and target languages.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only charInfo may be null, and it defaults to null.
 */
data class TranslateResult(
    @SerializedName("content")
    var content: String,
    @SerializedName("box")
    var box: List<ImgBoxInfo>,
    @SerializedName("char_info")
    var charInfo: TranslateChar? = null,
    @SerializedName("ori_content")
    var oriContent: String,
    @SerializedName("split_ori_content")
    var splitOriContent: MutableList<String>,
    @SerializedName("target_language")
    var targetLanguage: TranslateLanguage,
    @SerializedName("source_language")
    var sourceLanguage: TranslateLanguage
): Serializable
