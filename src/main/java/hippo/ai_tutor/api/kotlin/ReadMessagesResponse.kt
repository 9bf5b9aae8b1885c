/*
 * Gson-mapped response for a read-messages call whose only field is the status_info block; it
 * carries no message data.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReadMessagesResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
)  : Serializable {
}
