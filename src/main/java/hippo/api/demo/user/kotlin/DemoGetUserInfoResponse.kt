/*
 * A reply with a user's uid and name plus a StatusInfo. All three are non-null parameters with no
 * defaults, so every one must be supplied.
 */
package hippo.api.demo.user.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DemoGetUserInfoResponse(
    @SerializedName("uid")
    var uid: Long,
    @SerializedName("name")
    var name: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
