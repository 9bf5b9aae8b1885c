package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.consts.exercise_consts.kotlin.QuestionPaperStatus
import hippo.model.model_exercise.kotlin.SimilarQuestionContent

import java.io.Serializable

/**
 * 获取习卷相关状态通过Id
 */
data class GetQuestionPaperResponse(
  @SerializedName(value = "status")
  var status: QuestionPaperStatus,
  @SerializedName(value = "similar_questions")
  var similarQuestions: List<SimilarQuestionContent>,
  @SerializedName(value = "stream_key")
  var streamKey : String,
  @SerializedName(value = "can_retry")
  var canRetry : Boolean,
  @SerializedName(value = "recommend_reason")
  var recommendReason : String? = null,
  @SerializedName(value = "status_info")
  var statusInfo: StatusInfo,
): Serializable
