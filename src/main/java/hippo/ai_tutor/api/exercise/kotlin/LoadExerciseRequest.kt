/*
 * Names one exercise by its Long id, serialized as exercise_id.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoadExerciseRequest(
    @SerializedName("exercise_id")
    var exerciseId: Long,
) : Serializable
