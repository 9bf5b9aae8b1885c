/*
 * Returns a list of exercise items with a status. Both are required constructor arguments, keyed
 * exercise_items and status_info.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.model.model_exercise.kotlin.ExerciseItemInfo
import java.io.Serializable

data class LoadExerciseResponse(
    @SerializedName("exercise_items")
    var exerciseItems: List<ExerciseItemInfo>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
