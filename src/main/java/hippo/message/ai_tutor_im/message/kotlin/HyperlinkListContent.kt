/*
 * Wraps a nullable list of HyperlinkContent entries under the JSON key hyperlinks.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HyperlinkListContent(
    @SerializedName("hyperlinks")
    var hyperlinks: List<HyperlinkContent>? = null
) : Serializable
