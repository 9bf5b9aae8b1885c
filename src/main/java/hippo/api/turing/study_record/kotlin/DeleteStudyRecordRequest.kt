/*
 * Carries a delete request: an optional study record type and an optional list of record ids.
 */
package hippo.api.turing.study_record.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStudyRecordRequest(
    @SerializedName("study_record_type")
    var studyRecordType: StudyRecordType? = null,
    @SerializedName("record_ids")
    var recordIds: List<Long>? = null
) : Serializable
