/*
 * One page of story books, with nextCursorId and hasMore as the paging fields; all are nullable
 * except statusInfo, which must be supplied.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryBookListResponse(
  @SerializedName("story_books")
  var storyBooks: MutableList<StoryBook>? = null,
  @SerializedName("has_more")
  var hasMore: Boolean? = null,
  @SerializedName("next_cursor_id")
  var nextCursorId: Long? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
