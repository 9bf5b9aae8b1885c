/*
 * Carries the new feedback's id and its status info, read through snake_case JSON keys.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

data class CreateFeedbackResponse(
    @SerializedName("feedback_id") var feedbackId: Long,
    @SerializedName("status_info") var statusInfo: StatusInfo
)
