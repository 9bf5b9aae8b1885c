/*
 * Holds a fixed-query response: the query list, cursor fields, tabs, an enable_homepage_asr flag
 * and a StatusInfo.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson sets fields by reflection, so fixedQueryList or statusInfo can still be null if its key is
 * absent.
 */
data class GetLiveTutorFixedQueryResponse(
  @SerializedName("fixed_query_list")
  var fixedQueryList: List<FixedQuery>,

  @SerializedName("next_cursor_id")
  var nextCursorId: Long? = null,

  @SerializedName("has_more")
  var hasMore: Boolean? = null,

  @SerializedName("rec_id")
  var recId: String? = null,

  @SerializedName("fixed_query_tab_list")
  var fixedQueryTabList: List<FixedQueryTab>? = null,

  @SerializedName("enable_homepage_asr")
  var enableHomepageAsr: Boolean? = null,

  @SerializedName("status_info")
  var statusInfo: StatusInfo,

) : Serializable {
}
