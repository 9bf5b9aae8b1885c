/*
 * Request with one required Long, sent as story_book_id, naming the story book to share.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShareStoryBookRequest(

    @SerializedName("story_book_id")
    var storyBookId: Long

) : Serializable
