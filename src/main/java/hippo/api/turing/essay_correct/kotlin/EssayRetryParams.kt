/*
 * Bundles business and essay ids, essay and question text, image lists and a Subject into one
 * value that Gson maps to JSON and Java can serialize.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All seven fields are nullable and default to null; essayId is a Long while bizId stays a String,
 * and both image lists use keys ending in _uri, unlike EssayAnswer.
 */
data class EssayRetryParams(
    @SerializedName("biz_id")
    var bizId: String? = null,

    @SerializedName("essay_content")
    var essayContent: String? = null,

    @SerializedName("essay_content_images_uri")
    var essayContentImagesUri: List<String>? = null,

    @SerializedName("essay_question_images_uri")
    var essayQuestionImagesUri: List<String>? = null,

    @SerializedName("essay_question_content")
    var essayQuestionContent: String? = null,

    @SerializedName("essay_id")
    var essayId: Long? = null,

    @SerializedName("subject")
    var subject: Subject? = null
) : Serializable
