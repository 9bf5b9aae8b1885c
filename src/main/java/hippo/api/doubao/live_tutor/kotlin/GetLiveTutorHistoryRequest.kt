/*
 * Carries a required limit and an optional cursor_id, which stays null unless set.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLiveTutorHistoryRequest(
  @SerializedName("limit")
  var limit: Long,

  @SerializedName("cursor_id")
  var cursorId: Long? = null,

) : Serializable {
}
