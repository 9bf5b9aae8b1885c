/*
 * Wiki search reply decoded by Gson, pairing the wiki_list of matching Wiki entries with the
 * status_info object.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SearchWikiResponse(
    @SerializedName("wiki_list")
    var wikiList: List<Wiki>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
):Serializable
