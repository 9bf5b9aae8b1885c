/*
 * Response carrying a Long odin_id, an optional visitor_conf and status_info.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetOdinIdResponse(
    @SerializedName("odin_id")
    var odinId: Long,
    @SerializedName("visitor_conf")
    var visitorConf: VisitorConf? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
