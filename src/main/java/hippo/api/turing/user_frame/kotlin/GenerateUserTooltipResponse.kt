/*
 * Response that carries only the call's StatusInfo, under the status_info key.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenerateUserTooltipResponse(
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {
}
