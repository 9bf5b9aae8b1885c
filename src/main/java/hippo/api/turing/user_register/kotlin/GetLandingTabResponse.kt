/*
 * Response giving an integer tab_type, a boolean page_search_entrance and status_info, each bound
 * to its JSON key by SerializedName.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLandingTabResponse(
    @SerializedName("tab_type")
    var tabType: Int,
    @SerializedName("page_search_entrance")
    var pageSearchEntrance: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
