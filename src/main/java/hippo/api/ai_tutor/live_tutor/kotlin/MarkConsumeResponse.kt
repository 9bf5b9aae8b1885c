/*
 * Serializable Gson response that carries only a StatusInfo, read from the status_info key.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkConsumeResponse (

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
