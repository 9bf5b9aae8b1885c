/*
 * Response returning a mutable list of Wiki objects under "wikis" alongside a StatusInfo under
 * "status_info".
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.Wiki
import java.io.Serializable

data class GetWikiContentResponse(
    @SerializedName("wikis")
    var wikis: MutableList<Wiki>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
