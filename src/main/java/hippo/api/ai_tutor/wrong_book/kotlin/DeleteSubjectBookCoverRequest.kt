/*
 * Holds a mutable list of Long cover image IDs under the JSON key cover_image_ids.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteSubjectBookCoverRequest(
    @SerializedName("cover_image_ids")
    var coverImageIds: MutableList<Long>
) : Serializable {
}
