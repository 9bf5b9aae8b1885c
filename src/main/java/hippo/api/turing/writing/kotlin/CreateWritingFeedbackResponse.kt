/*
 * Holds the reply to a feedback creation: the new feedback's numeric id and a StatusInfo, both
 * read by Gson from snake_case keys.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateWritingFeedbackResponse(
    @SerializedName("feedback_id") var feedbackId: Long,
    @SerializedName("status_info") var statusInfo: StatusInfo,
) : Serializable
