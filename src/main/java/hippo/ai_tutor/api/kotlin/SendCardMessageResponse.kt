/*
 * Gson-mapped reply to a card send, returning a message id alongside the status_info block.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SendCardMessageResponse(
        @SerializedName("message_id")
        var messageId: Long,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
)  : Serializable {
}
