/*
 * A reply that holds only a non-null StatusInfo under status_info and returns no user fields.
 */
package hippo.api.demo.user.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DemoUpdateUserInfoResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
