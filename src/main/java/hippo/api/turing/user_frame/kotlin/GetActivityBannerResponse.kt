/*
 * Banner response with a BannerInfo list and a StatusInfo, both non-null types without default
 * values.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetActivityBannerResponse(
    @SerializedName("banner_info_list") var bannerInfoList: List<BannerInfo>,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {
}
