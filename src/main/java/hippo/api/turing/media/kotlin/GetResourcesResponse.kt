/*
 * Response holding a nullable string-to-string map and a required status block; check resourceMap
 * for null before reading it.
 */
package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetResourcesResponse(
        @SerializedName("resource_map")
        var resourceMap: Map<String, String>? = null,

        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
