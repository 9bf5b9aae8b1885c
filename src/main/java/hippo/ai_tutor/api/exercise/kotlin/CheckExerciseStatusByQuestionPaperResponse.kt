package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.consts.exercise_consts.kotlin.ExerciseStatus

import java.io.Serializable

/**
 * 查询习题相关状态通过Id
 */
data class CheckExerciseStatusByQuestionPaperResponse(
  @SerializedName(value = "exercise_id")
  var exerciseId : Long,
  @SerializedName(value = "status")
  var status: ExerciseStatus,
  @SerializedName(value = "status_info")
  var statusInfo: StatusInfo,
): Serializable
