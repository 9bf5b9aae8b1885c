/*
 * Holds one page of material cards together with a has_more flag and a status, read from
 * snake_case JSON keys.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the request, all three properties are non-null and have no defaults.
 */
data class GetMaterialListResponse(
    @SerializedName("card_list")
    var cardList: List<MaterialCard>,
    @SerializedName("has_more")
    var hasMore: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
