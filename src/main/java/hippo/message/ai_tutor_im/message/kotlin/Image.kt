/*
 * Holds an image's cover URL with its width and height as Long values, each read from its JSON key
 * through Gson.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Image(
    @SerializedName("cover_url")
    var coverUrl: String,
    @SerializedName("width")
    var width: Long,
    @SerializedName("height")
    var height: Long,
) : Serializable
