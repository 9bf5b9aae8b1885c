/*
 * Holds only the server's status for a conversation feedback submission, under status_info.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitConversationFeedbackResp(
  @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
