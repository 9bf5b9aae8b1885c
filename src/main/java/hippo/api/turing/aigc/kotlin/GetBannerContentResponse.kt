/*
 * Maps the banner_info_list and status_info JSON keys to nullable fields; the list and any of its
 * BannerInfo entries may be null.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetBannerContentResponse (
    @SerializedName("banner_info_list")
    var bannerInfoList: List<BannerInfo?>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable {
}
