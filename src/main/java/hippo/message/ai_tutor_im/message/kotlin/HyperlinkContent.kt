/*
 * Describes one link: required display text plus an optional schema and click text, each null
 * unless set.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HyperlinkContent(
    @SerializedName("text")
    var text: String,
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("click_text")
    var clickText: String? = null
) : Serializable
