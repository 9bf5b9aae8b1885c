/*
 * Response pairing a required RegisterConfig with its status, read from the config and status_info
 * JSON keys.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetRegisterConfigResponse(
    @SerializedName("config") var config: RegisterConfig,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
