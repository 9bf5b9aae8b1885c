/*
 * Asks for a story book's public detail by a required uniqueKey string.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryBookPublicDetailRequest(
  @SerializedName("unique_key")
  var uniqueKey: String,
) : Serializable
