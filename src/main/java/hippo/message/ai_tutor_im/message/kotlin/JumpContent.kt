/*
 * Bundles an optional title, desc, ImageContent and list of Opt buttons; every field defaults to
 * null, so JumpContent() builds with no arguments.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JumpContent(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("image")
    var image: ImageContent? = null,
    @SerializedName("button")
    var button: List<Opt>? = null,
) : Serializable
