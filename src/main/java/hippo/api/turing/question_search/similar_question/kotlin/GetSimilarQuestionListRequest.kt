/*
 * Holds the parameters for listing similar questions for an origin result id, with an optional
 * trigger flag and a nested GenerateSimilarQuestion.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so the Boolean flag has three states: true, false
 * or unset.
 */
data class GetSimilarQuestionListRequest(
        @SerializedName("origin_question_result_id")
        var originQuestionResultId: Long? = null,
        @SerializedName( "trigger_generate_similar_question")
        var triggerGenerateSimilarQuestion: Boolean? = null,
        @SerializedName("generate_similar_question")
        var generateSimilarQuestion: GenerateSimilarQuestion? = null,
        @SerializedName( "wrong_book_record_content_id")
        var wrongBookRecordContentId: Long? = null,
        @SerializedName("source_type")
        var sourceType: SourceType? = null
) : Serializable
