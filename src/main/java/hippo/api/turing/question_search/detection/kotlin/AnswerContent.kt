/*
 * Holds an answer's title, text and display type; every field is nullable and defaults to null in
 * the constructor.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AnswerContent(
    @SerializedName("answer_title")
    var answerTitle: String? = null,
    @SerializedName("answer")
    var answer: String? = null,
    @SerializedName("answer_display_type")
    var answerDisplayType: AnswerDisplayType? = null
) : Serializable
