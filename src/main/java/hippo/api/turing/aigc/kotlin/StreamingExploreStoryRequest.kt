/*
 * Asks to continue a story session as a stream, naming the session, the latest plot reached and
 * the user's action.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StreamingExploreStoryRequest(
        @SerializedName("story_session_id") var storySessionId: String? = null,
        @SerializedName("latest_plot_id") var latestPlotId: String? = null,
        @SerializedName("user_action") var userAction: StoryUserActionInStreaming? = null
) : Serializable
