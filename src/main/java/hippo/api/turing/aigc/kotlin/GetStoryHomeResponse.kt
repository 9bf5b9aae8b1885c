/*
 * Holds one story under today_story, a list of stories under popular_story_list, and status info,
 * each null when its key is absent.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryHomeResponse(
  @SerializedName("today_story")
  var todayStory: Story? = null,
  @SerializedName("popular_story_list")
  var popularStoryList: List<Story>? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
): Serializable
