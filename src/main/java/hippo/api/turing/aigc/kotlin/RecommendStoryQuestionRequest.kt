/*
 * Request body holding only a story session id, sent by Gson as story_session_id.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecommendStoryQuestionRequest (

  @SerializedName("story_session_id")
  var storySessionId : String? = null

) : Serializable
