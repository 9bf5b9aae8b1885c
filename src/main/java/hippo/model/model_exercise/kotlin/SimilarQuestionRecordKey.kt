package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 构造大题的 key
 * pieceId          构造大题题目编号
 * detectionId      检测编号
 * resultId         拍照结果编号
 * subject          构造科目
 * questionSourceType 用于区分题目来源类型
 * originWrongBookRecordId 错题本题id
 * originWrongBookRecordContentId 用于区分错题本中的不同构造题
 */
data class SimilarQuestionRecordKey(

    @SerializedName("piece_id")
    var pieceId: Long,

    @SerializedName("detection_id")
    var detectionId: Long,

    @SerializedName("result_id")
    var resultId: Long,

    @SerializedName("subject")
    var subject: Int,

    @SerializedName("question_source_type")
    var questionSourceType: QuestionSourceType,

    @SerializedName("origin_wrong_book_record_id")
    var originWrongBookRecordId: Long,

    @SerializedName("origin_wrong_book_record_content_id")
    var originWrongBookRecordContentId: Long

) : Serializable
