/*
 * Update result pairing a User with its StatusInfo; unlike the request's userInfo, both are
 * non-null types without defaults.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateUserInfoResponse(
    @SerializedName("user_info")
    var userInfo: User,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
