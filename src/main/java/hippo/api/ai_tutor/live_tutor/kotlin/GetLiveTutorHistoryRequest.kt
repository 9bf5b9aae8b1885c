/*
 * Asks for one page of live tutor history, where limit sets the page size and cursorId marks where
 * the page starts.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cursor may be left null, but the limit has no default.
 */
data class GetLiveTutorHistoryRequest(
  //分页大小
  @SerializedName("limit")
  var limit: Long,

  //lastLiveTutorRecord.id
  @SerializedName("cursor_id")
  var cursorId: Long? = null
) : Serializable
