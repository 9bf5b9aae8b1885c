/*
 * Returns recommended material groups with a has_more flag and a status, shaped like the card list
 * response but holding groups instead of cards.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRecMaterialGroupResponse(
    @SerializedName("group_list")
    var groupList: List<MaterialCardGroup>,
    @SerializedName("has_more")
    var hasMore: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
