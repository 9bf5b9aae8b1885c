/*
 * Wraps one StatusInfo under the status_info key, with no default, so Kotlin callers must always
 * supply it.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordBotLandingResponse(
        @SerializedName(value = "status_info")
        var statusInfo: StatusInfo
) : Serializable
