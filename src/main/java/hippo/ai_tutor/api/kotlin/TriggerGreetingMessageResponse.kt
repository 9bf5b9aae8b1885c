/*
 * Response to a greeting trigger, carrying the status and an optional feedback configuration for
 * exiting the guide.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import java.io.Serializable

/**
 * The feedback configuration defaults to null when it is not returned.
 */
data class TriggerGreetingMessageResponse(
    @SerializedName("guide_exit_feedback_conf")
    var guideExitFeedbackConf: FeedbackConf? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
