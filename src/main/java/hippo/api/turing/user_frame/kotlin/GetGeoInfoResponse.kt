/*
 * Geo info response pairing all returned geo info with status info; both are non-null, mapped by
 * Gson keys.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.GeoInfo
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetGeoInfoResponse(
  @SerializedName("all_geo_info") var allGeoInfo: GeoInfo,
  @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
