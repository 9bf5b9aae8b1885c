/*
 * Gson-mapped page of general vision records, plus paging fields and a status.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * hasMore and nextCursorId describe the cursor for the next page; all four fields are declared
 * non-null.
 */
data class GetGeneralVisionListResponse(
    @SerializedName("records")
    var records: List<GeneralVision>,
    @SerializedName("has_more")
    var hasMore: Boolean,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : java.io.Serializable
