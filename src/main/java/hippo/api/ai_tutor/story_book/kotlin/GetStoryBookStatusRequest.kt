/*
 * Serializable request with one required Long, written to JSON as story_book_id.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetStoryBookStatusRequest(

    @SerializedName("story_book_id")
    var storyBookId: Long

) : Serializable
