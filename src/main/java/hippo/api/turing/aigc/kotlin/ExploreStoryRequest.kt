/*
 * Carries a session id, last plot id, user action and free text, serialized by Gson under
 * snake_case keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

data class ExploreStoryRequest(
  @SerializedName("story_session_id")
  var storySessionId: String? = null,
  @SerializedName("last_plot_id")
  var lastPlotId: String? = null,
  @SerializedName("user_action")
  var userAction: StoryUserAction? = null,
  @SerializedName("user_input")
  var userInput: String? = null
) {}
