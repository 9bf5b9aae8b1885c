/*
 * Response wrapping one SearchItemResult, imported from the common package rather than defined
 * here, with the status; neither field may be null.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import java.io.Serializable

data class GetSearchItemResultResponse(
    @SerializedName("result")
    var result: SearchItemResult,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable {
}
