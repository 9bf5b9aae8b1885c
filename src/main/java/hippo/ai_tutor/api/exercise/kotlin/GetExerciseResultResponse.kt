package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.ExerciseInfo
import hippo.model.model_exercise.kotlin.ExerciseItemInfo

import java.io.Serializable

/**
 * 获取习题结果
 */
data class GetExerciseResultResponse(
  @SerializedName(value = "exercise_info")
  var exerciseInfo : ExerciseInfo,
  @SerializedName(value = "exercise_items")
  var exerciseItems: List<ExerciseItemInfo>,
  @SerializedName(value = "status_info")
  var statusInfo: StatusInfo,
): Serializable
