/*
 * Response for a material lookup: material defaults to null and may stay null, while status_info
 * is declared non-null.
 */
package hippo.api.turing.material.kotlin

import com.bytedance.rpc.model.kotlin.Material
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetMaterialDetailResponse(
        @SerializedName("material") var material: Material?=null,
        @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
