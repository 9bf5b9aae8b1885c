/*
 * Holds one page of history records, together with a StatusInfo, mapped to JSON by Gson.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The key "hasMore" is camelCase while every other key is snake_case, so renaming it changes the
 * JSON format; nextCursorId may be null.
 */
data class GetLiveTutorNoConsumeHistoryResponse(
    @SerializedName("live_tutor_list")
    var liveTutorList: List<LiveTutorRecord>,
    @SerializedName("hasMore")
    var hasMore: Boolean,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
