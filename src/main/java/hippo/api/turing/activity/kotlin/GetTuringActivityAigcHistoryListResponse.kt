/*
 * Serializable reply with one page of AIGC history records, a has-more flag and a next-page
 * cursor.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field but statusInfo is nullable with a null default, so callers must handle hasMore being
 * null as well as false.
 */
data class GetTuringActivityAigcHistoryListResponse(
    @SerializedName("history_list")
    var historyList: List<TuringActivityAigcRecord>? = null,
    @SerializedName("has_more")
    var hasMore: kotlin.Boolean? = null,
    @SerializedName("next_cursor_timestamp")
    var nextCursorTimestamp: kotlin.Long? = null,
    @SerializedName("next_cursor_id")
    var nextCursorId: kotlin.Long? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
