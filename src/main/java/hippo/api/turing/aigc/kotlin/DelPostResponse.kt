/*
 * Serializable reply to a post deletion that Gson maps from JSON, carrying only an optional
 * status_info object.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DelPostResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null,
) : Serializable
