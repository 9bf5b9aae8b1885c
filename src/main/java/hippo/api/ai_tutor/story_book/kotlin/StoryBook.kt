/*
 * Holds one story book record that Gson reads from or writes to JSON, with each property mapped to
 * a snake_case key through @SerializedName. Every property is nullable and defaults to null, so
 * Kotlin generates a no-argument constructor and any key absent from the JSON leaves its property
 * null. Pages are nested as a list of StoryBookPage objects, and status and permission type use
 * their own enum-style types.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * storyBookId, id and uniqueKey are kept as separate values with no link between them in this
 * class, and pageCount is stored on its own rather than derived from pages, so the two can
 * disagree.
 */
data class StoryBook(
    @SerializedName("story_book_id")
    var storyBookId: Long? = null,

    @SerializedName("user_id")
    var userId: Long? = null,

    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("input_text")
    var inputText: String? = null,

    @SerializedName("input_image_url")
    var inputImageUrl: String? = null,

    @SerializedName("pages")
    var pages: List<StoryBookPage>? = null,

    @SerializedName("status")
    var status: StoryBookStatus? = null,

    @SerializedName("permission_type")
    var permissionType: StoryBookPermissionType? = null,

    @SerializedName("is_read")
    var isRead: Boolean? = null,

    @SerializedName("cover_image_url")
    var coverImageUrl: String? = null,

    @SerializedName("page_count")
    var pageCount: Int? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("tags")
    var tags: List<String>? = null,

    @SerializedName("unique_key")
    var uniqueKey: String? = null
) : Serializable
