/*
 * Response with the is_subscribed flag, a list of MaterialCard entries and status_info; Gson fills
 * each field from its snake_case key.
 */
package hippo.api.turing.material.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetFinishReadingMaterialPageResponse(
        @SerializedName("is_subscribed") var isSubscribed: Boolean,
        @SerializedName("material_card_list") var materialCardList: List<MaterialCard>,
        @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
