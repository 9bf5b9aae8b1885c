/*
 * Requests one exercise report by its required exercise id.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetOralCalExerciseReportRequest(
    @SerializedName("exercise_id")
    var exerciseId: Long
) : Serializable
