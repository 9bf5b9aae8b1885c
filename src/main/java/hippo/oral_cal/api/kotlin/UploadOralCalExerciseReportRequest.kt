/*
 * Wraps one exercise under the JSON key exercise to form the upload body.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadOralCalExerciseReportRequest(
        @SerializedName("exercise")
        var exercise: UploadOralCalExercise
): Serializable
