/*
 * Response body whose only content is the status_info object, bound through Gson's SerializedName
 * annotation.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLaunchResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
