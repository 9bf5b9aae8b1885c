/*
 * Returns two non-null flags telling the writing page whether to show the material entrance and
 * the sync essay, along with a status.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWritingPageConfigResponse(
    @SerializedName("show_material_entrance")
    var showMaterialEntrance: Boolean,
    @SerializedName("show_sync_essay")
    var showSyncEssay: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
