/*
 * Reply to marking a tooltip read, which carries only the required status_info and no other data.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkTooltipReadResponse(
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
