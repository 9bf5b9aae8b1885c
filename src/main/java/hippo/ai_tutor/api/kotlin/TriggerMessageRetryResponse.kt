/*
 * Response to a message retry, carrying only the status info.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TriggerMessageRetryResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
