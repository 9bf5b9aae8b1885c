/*
 * Only book_id is required; book_name, cover_image and is_hide_name default to null, so a
 * constructor call may leave any of them out.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EditCustomizeBookRequest(
    @SerializedName("book_id")
    var bookId: Long,
    @SerializedName("book_name")
    var bookName: String? = null,
    @SerializedName("cover_image")
    var coverImage: CoverImage? = null,
    @SerializedName("is_hide_name")
    var isHideName: Boolean? = null
) : Serializable {
}
