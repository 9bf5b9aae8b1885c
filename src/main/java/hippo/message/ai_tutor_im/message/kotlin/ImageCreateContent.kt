/*
 * Groups a list of ImageContent with two optional Opt buttons, regenBtn and modifyBtn, which stay
 * null unless passed in.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageCreateContent(
    @SerializedName("images")
    var images: List<ImageContent>,
    @SerializedName("regen_btn")
    var regenBtn: Opt? = null,
    @SerializedName("modify_btn")
    var modifyBtn: Opt? = null,
) : Serializable
