/*
 * Request with one required Long, sent as story_book_id, naming the story book to mark.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MarkStoryBookReadRequest(

    @SerializedName("story_book_id")
    var storyBookId: Long

) : Serializable
