/*
 * Holds a single Long book ID, read and written under the JSON key book_id.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteCustomBookRequest(
    @SerializedName("book_id")
    var bookId: Long
) : Serializable {
}
