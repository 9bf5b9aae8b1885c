/*
 * Returns a generated exercise's id, its question list and status info. Gson maps each property to
 * the snake_case key named in its annotation.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenerateOralCalExerciseResponse(
    @SerializedName("exercise_id")
    var exerciseId: Long,
    @SerializedName("oral_question_list")
    var oralQuestionList: List<OralCalQuestion>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
