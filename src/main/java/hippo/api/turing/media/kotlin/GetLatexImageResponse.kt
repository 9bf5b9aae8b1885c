/*
 * Response with an image URL and its size, all nullable, plus a required status block.
 */
package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Width and height are strings, so callers parse them for any numeric use.
 */
data class GetLatexImageResponse(
        @SerializedName("imgUrl")
        var imgUrl: String? = null,

        @SerializedName("width")
        var width: String? = null,

        @SerializedName("height")
        var height: String? = null,

        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
