/*
 * Requests one page of story books by permission type, with limit and cursorId for paging; every
 * field defaults to null.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryBookListRequest(
  @SerializedName("permission_type")
  var permissionType: StoryBookPermissionType? = null,
  @SerializedName("limit")
  var limit: Int? = null,
  @SerializedName("cursor_id")
  var cursorId: Long? = null,
  @SerializedName("after_delete")
  var afterDelete: Boolean? = null,
) : Serializable
