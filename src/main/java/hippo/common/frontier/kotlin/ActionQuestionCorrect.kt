/*
 * Holds one question's grading result for Gson-based JSON: the graded piece, its status, the
 * reason it was not graded, the result as a string, and the chunk type for questions with images.
 */
package hippo.common.frontier.kotlin

import hippo.api.turing.question_search.detection.kotlin.ActionQuestionCorrectChunkType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All five fields are non-null with no defaults, so Kotlin callers must supply every value.
 */
data class ActionQuestionCorrect (
    //批改结果
    @SerializedName("piece") var piece: QuestionPiece,
    //批改状态
    @SerializedName("status") var status:QuestionCorrectStatus,
    //不批改原因
    @SerializedName("reason") var reason:NoCorrectingReason,
    //题目批改结果字符串
    @SerializedName("str_piece_correct_result") var strPieceCorrectResult: String,
    //带图题目中的类型
    @SerializedName("chunk_type") var chunkType: ActionQuestionCorrectChunkType

):Serializable
