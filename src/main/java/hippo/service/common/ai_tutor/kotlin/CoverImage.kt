package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Cover image URL with its width and height, bound to snake_case JSON keys for Gson.
 */
data class CoverImage(
    @SerializedName("cover_url")
    var coverUrl: String,
    @SerializedName("width")
    var width: Long,
    @SerializedName("height")
    var height: Long,
) : Serializable
