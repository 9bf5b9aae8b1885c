/*
 * Carries a Tree and a StatusInfo together as one Java-serializable response, with Gson mapping
 * the JSON keys.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.Tree
import java.io.Serializable

data class GetTreeResponse(

    @SerializedName("tree")
    var tree: Tree,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
