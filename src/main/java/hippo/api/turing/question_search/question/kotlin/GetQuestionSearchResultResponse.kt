/*
 * Response with a search result, page config and status, all non-null; unlike
 * GetOrGenQuestionSearchResponse, it has no trace id and no defaults.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionSearchResultResponse(
    @SerializedName("result")
    var result: SearchResult,
    @SerializedName("tcc_config")
    var tccConfig: ResultPageConfig,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable {
}
