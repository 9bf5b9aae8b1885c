/*
 * One response page made of a StorySession list, a String-keyed StoryPlot map, a has_more flag and
 * a StatusInfo, each nullable and mapped by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListStorySessionResponse(
  @SerializedName("story_session_list")
  var storySessionList: List<StorySession>? = null,
  @SerializedName("ending_plot_map")
  var endingPlotMap: Map<String, StoryPlot>? = null,
  @SerializedName("has_more")
  var hasMore: Boolean? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo? = null
) : Serializable
