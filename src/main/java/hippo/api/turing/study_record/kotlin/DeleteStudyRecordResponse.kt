/*
 * Wraps only the status of a study record delete, read from the status_info key.
 */
package hippo.api.turing.study_record.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStudyRecordResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
