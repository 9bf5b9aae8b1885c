/*
 * Pairs a list of SimilarQuestionRecord entries with a StatusInfo. Unlike the request types, both
 * fields are non-null and have no defaults, so both must be given when the object is built.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenerateSimilarQuestionResponse(
        @SerializedName("similar_question_record_list")
        var similarQuestionRecordList: MutableList<SimilarQuestionRecord>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
