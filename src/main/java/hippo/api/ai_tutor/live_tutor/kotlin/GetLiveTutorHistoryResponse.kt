/*
 * Returns one page of live tutor records together with a hasMore flag, the cursor for the next
 * request and a status info object.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the other keys, hasMore is serialized in camelCase, so its JSON name must stay exactly as
 * written.
 */
data class GetLiveTutorHistoryResponse(
  @SerializedName("live_tutor_list")
  var liveTutorList: List<LiveTutorRecord>,

  @SerializedName("hasMore")
  var hasMore: Boolean,

  //下次传currentCursorId+pageSize
  @SerializedName("next_cursor_id")
  var nextCursorId: Long,

  @SerializedName("status_info")
  var statusInfo: StatusInfo
) : Serializable
