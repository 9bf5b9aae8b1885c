/*
 * Response wrapper holding only a required StatusInfo, which Gson reads and writes under the key
 * status_info.
 */
package hippo.api.turing.user_abtest.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordBotLandingResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
