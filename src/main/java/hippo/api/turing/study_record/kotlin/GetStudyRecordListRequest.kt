/*
 * Requests a list of study records filtered by recordTypes. All four fields default to null, so
 * callers set only what they need, such as limit and cursorId for paging.
 */
package hippo.api.turing.study_record.kotlin

import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStudyRecordListRequest(
    @SerializedName("limit")
    var limit: Int? = null,
    @SerializedName("record_types")
    var recordTypes: List<StudyRecordTypeV2>? = null,
    @SerializedName("cursor_id")
    var cursorId: Long? = null,
    @SerializedName("use_write")
    var useWrite: Boolean? = null
) : Serializable
