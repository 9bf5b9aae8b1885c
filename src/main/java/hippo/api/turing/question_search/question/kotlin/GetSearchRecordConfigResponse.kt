/*
 * Response holding SearchRecordLabel entries under record_label plus a status; the list cannot be
 * null but may be empty.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSearchRecordConfigResponse(
    @SerializedName("record_label")
    var recordLabel: List<SearchRecordLabel>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable {
}
