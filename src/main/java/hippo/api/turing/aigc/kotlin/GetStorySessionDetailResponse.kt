/*
 * Holds the reply to a story session detail request: the session, its plot list, the story, a
 * plot-picture switch setting and status info.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable with a null default, so any key absent from the JSON stays null.
 */
data class GetStorySessionDetailResponse(
    @SerializedName("story_session")
    var storySession: StorySession? = null,

    @SerializedName("plot_list")
    var plotList: List<StoryPlot>? = null,

    @SerializedName("story")
    var story: Story? = null,

    @SerializedName("plot_pic_switch_config")
    var plotPicSwitchConfig: StoryPlotPicSwitch? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null

) : Serializable
