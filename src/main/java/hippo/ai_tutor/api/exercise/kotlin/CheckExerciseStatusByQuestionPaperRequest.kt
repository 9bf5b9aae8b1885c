package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 查询习题相关状态通过Id
 */
data class CheckExerciseStatusByQuestionPaperRequest(
  @SerializedName(value = "question_paper_id")
  var questionPaperId : Long,
): Serializable
