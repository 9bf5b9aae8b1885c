/*
 * Request naming, by its required Long user_tooltip_id, the tooltip to mark as read.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkTooltipReadRequest(
  @SerializedName("user_tooltip_id")
  var userTooltipId: Long,
) : Serializable
