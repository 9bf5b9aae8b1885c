/*
 * Holds one similar question as a Gson-mapped, Serializable record. It carries a record id as both
 * Long and String, detection and search ids, the source type, and two wrong-book origin ids, with
 * nested stem, tag and status objects mapped from snake_case JSON keys.
 */
package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so the class can be built with no arguments,
 * and any JSON key missing when parsing stays null. Data-class equality compares all ten
 * properties, nested objects included.
 */
data class SimilarQuestionContent(

    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId: Long? = null,

    @SerializedName("similar_question_record_id_str")
    var similarQuestionRecordIdStr: String? = null,

    @SerializedName("detection_id")
    var detectionId: Long? = null,

    @SerializedName("search_id")
    var searchId: Long? = null,

    @SerializedName("similar_question_stem_content")
    var similarQuestionStemContent: SimilarQuestionStemContent? = null,

    @SerializedName("similar_question_tag_content")
    var similarQuestionTagContent: SimilarQuestionTagContent? = null,

    /**
     * 构造题目状态
     */
    @SerializedName("similar_question_status_content")
    var similarQuestionStatusContent: SimilarQuestionStatusContent? = null,

    /**
     * 用于区分题目来源类型
     */
    @SerializedName("question_source_type")
    var questionSourceType: QuestionSourceType? = null,

    @SerializedName("origin_wrong_book_record_id")
    var originWrongBookRecordId: Long? = null,
    @SerializedName("origin_wrong_book_record_content_id")
    var originWrongBookRecordContentId: Long? = null

) : Serializable
