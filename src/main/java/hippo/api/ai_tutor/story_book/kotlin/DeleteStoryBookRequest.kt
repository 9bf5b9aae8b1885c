/*
 * Lists the ids of story books to delete, sent as story_book_ids.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStoryBookRequest(
  @SerializedName("story_book_ids")
  var storyBookIds: MutableList<Long>,
) : Serializable
