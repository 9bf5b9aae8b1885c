/*
 * Detail reply: storyBook defaults to null, while statusInfo has no default and must be passed to
 * the constructor.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryBookDetailResponse(
  @SerializedName("story_book")
  var storyBook: StoryBook? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
