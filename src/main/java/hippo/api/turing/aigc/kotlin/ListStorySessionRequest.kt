/*
 * A request for sessions of one story, chosen by story_id and paged by limit and offset, each
 * nullable.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListStorySessionRequest(
  @SerializedName("story_id")
  var storyId: String? = null,
  @SerializedName("limit")
  var limit: Int? = null,
  @SerializedName("offset")
  var offset: Int? = null
) : Serializable
