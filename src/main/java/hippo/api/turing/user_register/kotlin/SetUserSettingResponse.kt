/*
 * Response to a settings update; Gson fills its single statusInfo from the JSON key status_info.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetUserSettingResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
