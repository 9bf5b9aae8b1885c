/*
 * Gson maps a page of LiveTutorRecord entries, plus a Boolean more-results flag and a Long cursor
 * id, into this serializable response.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "hasMore" is camel case while every other key is snake case, so it must match
 * exactly.
 */
data class GetLiveTutorHistoryResponse(@SerializedName("live_tutor_list")
var liveTutorList: List<LiveTutorRecord>, @SerializedName("hasMore")
var hasMore: Boolean, @SerializedName("next_cursor_id")
var nextCursorId: Long, @SerializedName("status_info")
var statusInfo: StatusInfo) : Serializable
