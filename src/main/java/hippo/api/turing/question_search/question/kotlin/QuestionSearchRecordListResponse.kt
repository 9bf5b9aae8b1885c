/*
 * Gson-mapped reply carrying one page of search records, the total count, a more-pages flag and
 * status info.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All four fields lack defaults, so each must be passed on construction.
 */
data class QuestionSearchRecordListResponse(
        @SerializedName("records")
        var records: List<QuestionSearchRecord>,
        @SerializedName("has_more")
        var hasMore: Boolean,//是否有更多
        @SerializedName("total")
        var total: Long,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
