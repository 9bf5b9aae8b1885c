/*
 * Holds the inputs for generating similar questions, with each Kotlin property mapped to a
 * snake_case JSON key through Gson's @SerializedName. Every field is a nullable var that defaults
 * to null, so a caller can set any subset and leave the rest unset. Gson leaves null fields out of
 * its output unless null serialization is turned on.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Several id fields point at different origin records, and nothing here requires any one of them,
 * so callers decide which ids to fill.
 */
data class GenerateSimilarQuestion(
        @SerializedName("source_type")
        var sourceType: SourceType? = null,
        @SerializedName("origin_question_detection_id")
        var originQuestionDetectionId: Long? = null,
        @SerializedName("origin_question_search_id")
        var originQuestionSearchId: Long? = null,
        @SerializedName( "origin_question_result_id")
        var originQuestionResultId: Long? = null,
        @SerializedName("similar_question_record_id")
        var similarQuestionRecordId: Long? = null,
        @SerializedName("wrong_book_record_content_id")
        var wrongBookRecordContentId: Long? = null,
        @SerializedName("strategy_type")
        var strategyType: GenerateSimilarQuestionStrategy? = null
) : Serializable
