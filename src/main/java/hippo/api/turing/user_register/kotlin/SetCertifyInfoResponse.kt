/*
 * Holds only a StatusInfo under the status_info key, which is required with no default when built
 * in Kotlin.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetCertifyInfoResponse(
        @SerializedName(value = "status_info")
        var statusInfo: StatusInfo
) : Serializable
