/*
 * Holds one page of a story book as Gson maps it from snake_case JSON keys. Every field is
 * nullable, so a page may lack text, image or audio.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryBookPage(
    @SerializedName("page_index")
    var pageIndex: Int? = null,

    @SerializedName("page_text")
    var pageText: String? = null,

    @SerializedName("page_image_url")
    var pageImageUrl: String? = null,

    @SerializedName("page_tts_url")
    var pageTtsUrl: String? = null
) : Serializable
