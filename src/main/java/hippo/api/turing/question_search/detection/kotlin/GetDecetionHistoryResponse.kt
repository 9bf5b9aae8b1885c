/*
 * Gson-mapped reply carrying one page of detection records, with a has_more flag and a total count
 * for further paging, plus status info.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

data class GetDecetionHistoryResponse (
    @SerializedName("records")
    var records: List<DetectionInfo>,

    @SerializedName("has_more")
    var hasMore: Boolean,

    @SerializedName("total")
    var total: Long,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
)
