/*
 * Asks for one story book's detail by its required numeric id.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryBookDetailRequest(
  @SerializedName("story_book_id")
  var storyBookId: Long,
) : Serializable
