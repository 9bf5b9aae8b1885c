/*
 * Cover picture reference that carries image data, a numeric id and an optional string id, each
 * bound by Gson to its snake_case key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only the string id has a default, so Kotlin callers may omit it; the image and numeric id must
 * always be passed.
 */
data class CoverImage(
        @SerializedName("image_info")
        var imageInfo: Image,
        @SerializedName("cover_image_id")
        var coverImageId: Long,
        @SerializedName("cover_image_id_str")
        var coverImageIdStr: String? = null
) : Serializable {
}
