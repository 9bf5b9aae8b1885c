/*
 * Request body pairing a story session id with a RateLevel, written by Gson under snake_case keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RateStorySessionRequest (

  @SerializedName("story_session_id")
  var storySessionId : String? = null,

  @SerializedName("level")
  var level : RateLevel? = null

) : Serializable
