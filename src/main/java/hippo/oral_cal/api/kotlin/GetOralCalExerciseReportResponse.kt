/*
 * Returns one oral-calculation exercise with its status info. Both fields are non-null in Kotlin
 * and map to snake_case JSON keys.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetOralCalExerciseReportResponse(
    @SerializedName("oral_cal_exercise")
    var oralCalExercise: OralCalExercise,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
