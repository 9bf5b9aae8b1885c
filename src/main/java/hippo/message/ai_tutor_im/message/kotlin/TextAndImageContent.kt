/*
 * Holds text with an optional image list; both default to null, allowing a no-argument
 * constructor.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TextAndImageContent(
    @SerializedName("text") var text: String? = null,
    @SerializedName("images") var images: List<ImageContent>? = null
) : Serializable
