/*
 * Request holding two required Long ids, which Gson reads and writes under search_id and res_id.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSearchItemResultRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("res_id")
    var resId: Long
): Serializable {
}
