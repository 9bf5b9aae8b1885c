/*
 * Geo info request by level, with an optional name id that defaults to null.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetGeoInfoRequest(
  @SerializedName("geo_level") var geoLevel: Int,
  @SerializedName("geo_name_id") var geoNameId: Long? = null
) : Serializable
