/*
 * Request naming one story session by its string id to fetch its details.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStorySessionDetailRequest(
  @SerializedName("story_session_id")
  var storySessionId: String? = null
): Serializable
