/*
 * Holds one optional similar_question_record_id; it defaults to null, so the class can be built
 * with no arguments.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QuestionPaperRecordParam(
    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId: Long? = null
) : Serializable
