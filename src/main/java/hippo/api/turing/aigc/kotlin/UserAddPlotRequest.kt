/*
 * Gson-serialized request that adds a user's plot to a story session, carrying the session and
 * latest plot ids, the user action, input text and referenced inspiration id.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserAddPlotRequest(
    @SerializedName("story_session_id")
    var storySessionId: String? = null,
    @SerializedName("latest_plot_id")
    var latestPlotId: String? = null,
    @SerializedName("user_action")
    var userAction: StoryUserActionInUserAddPlot? = null,
    @SerializedName("user_input")
    var userInput: String? = null,
    @SerializedName("refer_inspiration_id")
    var referInspirationId: String? = null
) : Serializable
