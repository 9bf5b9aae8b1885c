/*
 * Holds one page of records. Its fields have no defaults, but Gson can still leave them null if
 * the JSON omits them.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueryLiveTutorRecordResponse(
    @SerializedName("live_tutor_records")
    var liveTutorRecords: List<LiveTutorRecord>,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long,
    @SerializedName("has_more")
    var hasMore: Boolean
) : Serializable
