package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.ExerciseInfo
import hippo.model.model_exercise.kotlin.ExerciseItemInfo

import java.io.Serializable

/**
 * 提交练习
 */
data class SubmitExerciseResponse(
        @SerializedName("exercise_info")
        var exerciseInfo: ExerciseInfo,

        @SerializedName("exercise_items")
        var exerciseItems: List<ExerciseItemInfo>,

        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
