/*
 * Describes an image by uri and url, both required, with optional dimensions, URLs for large,
 * middle and small sizes, and a visibility flag.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike Image, width and height here are nullable Int rather than required Long.
 */
data class ImageContent(
    @SerializedName("uri")
    var uri: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("height")
    var height: Int? = null,
    @SerializedName("width")
    var width: Int? = null,
    @SerializedName("large_size_image_url")
    var largeSizeImageUrl: String? = null,
    @SerializedName("middle_size_image_url")
    var middleSizeImageUrl: String? = null,
    @SerializedName("small_size_image_url")
    var smallSizeImageUrl: String? = null,
    @SerializedName("is_visible")
    var isVisible: Boolean? = null
) : Serializable
