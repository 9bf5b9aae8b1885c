/*
 * Holds one reply from a question paper stream, with each property read from the snake_case JSON
 * key named in its SerializedName annotation.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.consts.exercise_consts.kotlin.QuestionPaperContentOperateType
import hippo.consts.exercise_consts.kotlin.QuestionPaperContentType
import hippo.model.model_exercise.kotlin.QuestionPaperContent
import hippo.model.model_exercise.kotlin.SimilarQuestionContent
import java.io.Serializable

/**
 * Only statusInfo lacks a default, so Kotlin code can build this with that one argument. The other
 * four properties start as null, and a reader must check which ones arrived.
 */
data class GetQuestionPaperStreamResponse(
    @SerializedName("content_type")
    var contentType: QuestionPaperContentType? = null,
    @SerializedName("operate_type")
    var operateType: QuestionPaperContentOperateType? = null,
    @SerializedName("content")
    var content: SimilarQuestionContent? = null,
    @SerializedName("question_paper_content")
    var questionPaperContent: QuestionPaperContent? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
