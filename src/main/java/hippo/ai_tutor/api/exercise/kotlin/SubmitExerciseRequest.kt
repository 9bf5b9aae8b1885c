package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import hippo.model.model_exercise.kotlin.ExerciseItemInfo

import java.io.Serializable

/**
 * 提交练习
 */
data class SubmitExerciseRequest(
        @SerializedName("exercise_id")
        var exerciseId: Long,

        /**
         * 要处理的习题
         */
        @SerializedName("items")
        var items: List<ExerciseItemInfo>
) : Serializable
