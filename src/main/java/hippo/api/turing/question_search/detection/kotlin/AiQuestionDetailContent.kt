/*
 * Carries optional ids and a source type tying an AI question detail to its detection, piece,
 * result and wrong-book records.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.QuestionSourceType

import java.io.Serializable

/**
 * All fields default to null, so callers set only the ids they know; each maps to its snake_case
 * JSON key.
 */
data class AiQuestionDetailContent(
    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId: Long? = null,
    @SerializedName("question_source_type")
    var questionSourceType: QuestionSourceType? = null,
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("piece_id")
    var pieceId: Long? = null,
    @SerializedName("result_id")
    var resultId: Long? = null,
    @SerializedName("origin_wrong_book_record_content_id")
    var originWrongBookRecordContentId: Long? = null,
    @SerializedName("origin_wrong_book_record_id")
    var originWrongBookRecordId: Long? = null
) : Serializable
