/*
 * Response to deleting a marked resource, carrying only the required status info.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteMarkedResourceResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
