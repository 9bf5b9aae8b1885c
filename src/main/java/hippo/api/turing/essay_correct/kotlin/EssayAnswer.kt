/*
 * Carries an essay answer, its question and their images as one value that Gson maps to JSON and
 * Java can serialize.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so a missing JSON key stays null; picture widths
 * and heights are held as strings, not numbers.
 */
data class EssayAnswer(
    @SerializedName("essay_content")
    var essayContent: String? = null,

    @SerializedName("essay_content_images")
    var essayContentImages: List<String>? = null,

    @SerializedName("essay_question_images")
    var essayQuestionImages: List<String>? = null,

    @SerializedName("essay_question_content")
    var essayQuestionContent: String? = null,

    @SerializedName("origin_content_images")
    var originContentImages: List<String>? = null,

    @SerializedName("pic_width_list")
    var picWidthList: List<String>? = null,

    @SerializedName("pic_height_list")
    var picHeightList: List<String>? = null
) : Serializable
