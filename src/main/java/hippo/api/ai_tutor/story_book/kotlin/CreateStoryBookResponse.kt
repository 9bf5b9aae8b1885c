/*
 * Reply to book creation, mapped by Gson; id and status may be null, but statusInfo has no default
 * and must be supplied.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateStoryBookResponse(
  @SerializedName("story_book_id")
  var storyBookId: Long? = null,
  @SerializedName("status")
  var status: StoryBookStatus? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
