/*
 * Request body that sends the search text under the JSON key content.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SearchWikiRequest(
    @SerializedName("content")
    var content: String? = null
):Serializable
