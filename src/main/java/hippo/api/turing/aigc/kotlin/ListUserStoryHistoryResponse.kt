/*
 * Holds one page of a user's story history, mapped from JSON by Gson, with String-keyed maps
 * beside the story list.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable with a null default, so callers must treat an absent list or map as
 * null, not as empty.
 */
data class ListUserStoryHistoryResponse (
    @SerializedName("story_list")
    var storyList : MutableList<Story>? = null,
    @SerializedName("story_session_map")
    var storySessionMap : Map<String, List<StorySession>>? = null,
    @SerializedName("story_session_max_count")
    var storySessionMaxCount : MutableMap<String, Int>? = null,
    @SerializedName("ending_plot_map")
    var endingPlotMap : MutableMap<String, StoryPlot>? = null,
    @SerializedName("has_more")
    var hasMore : Boolean? = null,
    @SerializedName("status_info")
    var statusInfo : StatusInfo? = null,
) : Serializable{}
