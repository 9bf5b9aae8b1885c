package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.QuestionPaperCreateParam

import java.io.Serializable

/**
 * 创建习卷
 */
data class CreateQuestionPaperRequest(
  @SerializedName(value = "param")
  var param: QuestionPaperCreateParam,
): Serializable
