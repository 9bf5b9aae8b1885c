/*
 * Wraps only the status of a pair-based study record delete, read from status_info.
 */
package hippo.api.turing.study_record.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStudyRecordV2Response(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
