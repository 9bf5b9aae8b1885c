/*
 * Response body holding just a status_info object, mapped from that JSON key by Gson.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CertParentModeResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
