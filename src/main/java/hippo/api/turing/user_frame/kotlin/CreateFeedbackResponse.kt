/*
 * Response model with one required field, statusInfo, read by Gson from the key status_info.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateFeedbackResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
