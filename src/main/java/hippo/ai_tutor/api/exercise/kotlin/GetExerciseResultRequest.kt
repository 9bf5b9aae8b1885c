package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取习题结果
 */
data class GetExerciseResultRequest(
  @SerializedName(value = "exercise_id")
  var exerciseId : Long,
): Serializable
