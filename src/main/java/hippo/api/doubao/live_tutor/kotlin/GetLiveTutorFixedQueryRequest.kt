/*
 * Request body for fixed queries, in which is_first is required and every other field defaults to
 * null.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With Gson's default settings, fields left null are omitted from the output rather than written
 * as JSON null.
 */
data class GetLiveTutorFixedQueryRequest(
  @SerializedName("is_first")
  var isFirst: Boolean,

  @SerializedName("enter_method")
  var enterMethod: String? = null,

  @SerializedName("next_cursor_id")
  var nextCursorId: Long? = null,

  @SerializedName("limit")
  var limit: Long? = null,

  @SerializedName("rec_id")
  var recId: String? = null,

  @SerializedName("tab_id")
  var tabId: Long? = null,

) : Serializable {
}
