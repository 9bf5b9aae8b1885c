package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取习卷相关状态通过Id
 */
data class GetQuestionPaperRequest(
  @SerializedName(value = "question_paper_id")
  var questionPaperId : Long,
): Serializable
