/*
 * Request listing Long wiki ids, serialized by Gson under the JSON key "wiki_ids".
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWikiContentRequest(
    @SerializedName("wiki_ids")
    var wikiIds: MutableList<Long>
) : Serializable {
}
