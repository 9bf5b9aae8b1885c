/*
 * Splash ad reply holding a nullable list of ad entries, which defaults to null, and a required
 * status. Gson reads both from snake_case JSON keys.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSplashScreenAdResponse(
  @SerializedName("ad_info_list")
  var adInfoList: List<SplashScreenAdInfo>? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
