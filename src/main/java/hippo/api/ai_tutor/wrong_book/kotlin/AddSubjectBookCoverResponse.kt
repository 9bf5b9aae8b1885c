/*
 * Response after adding cover images, holding the added CoverImage entries, a separate url_list of
 * strings, and status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All three fields are non-null in Kotlin, but Gson can still leave them null when the JSON omits
 * a key.
 */
data class AddSubjectBookCoverResponse(
    @SerializedName("added_cover_images")
    var addedCoverImages: MutableList<CoverImage>,
    @SerializedName("url_list")
    var urlList: MutableList<String>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
