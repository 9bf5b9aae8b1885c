/*
 * Holds a Subject and a CoverImage, which Gson maps to and from the JSON keys subject and
 * new_image.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomizeSubjectBookRequest(
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("new_image")
    var newImage: CoverImage
) : Serializable {
}
