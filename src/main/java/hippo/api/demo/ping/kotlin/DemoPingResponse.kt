/*
 * A reply that holds only a StatusInfo, serialized under the key status_info.
 */
package hippo.api.demo.ping.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DemoPingResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
