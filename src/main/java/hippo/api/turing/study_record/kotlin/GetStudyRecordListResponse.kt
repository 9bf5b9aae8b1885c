/*
 * Returns a batch of study records with hasMore, nextCursorId and the call's status.
 */
package hippo.api.turing.study_record.kotlin

import com.bytedance.rpc.model.kotlin.StudyRecordItem
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so Kotlin code that builds one must pass all four values.
 */
data class GetStudyRecordListResponse(
    @SerializedName("records")
    var records: List<StudyRecordItem>,
    @SerializedName("has_more")
    var hasMore: Boolean,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
