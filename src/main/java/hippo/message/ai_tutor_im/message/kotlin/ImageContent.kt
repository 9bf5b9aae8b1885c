/*
 * Describes one image, with Gson mapping each property to its snake_case JSON key and Serializable
 * letting the object pass through Java serialization.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only uri and url have no default; the sizes, the three size-variant URLs and both Boolean flags
 * stay null unless passed in.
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
    var isVisible: Boolean? = null,
    @SerializedName("with_acs_sign")
    var withAcsSign: Boolean? = null,
) : Serializable
