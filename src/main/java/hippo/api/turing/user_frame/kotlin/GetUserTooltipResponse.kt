/*
 * Tooltip reply with a tooltip list and a status, both declared non-null and without defaults.
 * Gson reads them from snake_case JSON keys.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetUserTooltipResponse(
  @SerializedName("tooltips")
  var tooltips: List<UserTooltip>,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
