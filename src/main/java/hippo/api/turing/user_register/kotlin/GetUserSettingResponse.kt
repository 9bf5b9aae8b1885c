/*
 * Response mapping setting keys to string values, alongside the call's status info.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetUserSettingResponse(
    @SerializedName("settings") var settings: Map<String, String>,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
