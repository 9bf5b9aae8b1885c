/*
 * Pairs a prompt text with its list of Opt buttons, mapped to the JSON keys "text" and "buttons".
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SelectContent(
    @SerializedName("text")
    var text: String,
    @SerializedName("buttons")
    var buttons: List<Opt>
) : Serializable
