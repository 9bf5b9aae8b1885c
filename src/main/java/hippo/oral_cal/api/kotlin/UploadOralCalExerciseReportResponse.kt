/*
 * Plain data holder pairing a Long exercise id with a StatusInfo, which Gson maps to the keys
 * exercise_id and status_info.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadOralCalExerciseReportResponse(
    @SerializedName("exercise_id")
    var exerciseId: Long,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
