/*
 * Request naming one story by its string id to fetch its configuration.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryConfigRequest(
  @SerializedName("story_id")
  var storyId: String? = null
): Serializable
