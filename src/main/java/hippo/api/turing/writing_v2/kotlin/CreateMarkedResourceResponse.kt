/*
 * Response payload whose only content is the StatusInfo read from the status_info key.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateMarkedResourceResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
