/*
 * Request body listing new cover Image objects, which Gson writes under the new_cover_images key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddSubjectBookCoverRequest(
    @SerializedName("new_cover_images")
    var newCoverImages: MutableList<Image>
) : Serializable
