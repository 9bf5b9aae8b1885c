/*
 * Response holding a list of MaterialTagNode entries under category_list together with
 * status_info, both declared non-null.
 */
package hippo.api.turing.material.kotlin

import com.bytedance.rpc.model.kotlin.MaterialTagNode
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetMaterialCategoryResponse(
        @SerializedName("category_list") var categoryList: List<MaterialTagNode>,
        @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
