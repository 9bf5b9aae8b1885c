/*
 * Response to creating a writing record, mapped to snake_case JSON keys.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only cnRecordInfo is optional; record id, context token and status info must be passed when
 * constructing it in code.
 */
data class CreateWritingRecordV2Response (
    @SerializedName("writing_record_id")
    var writingRecordId: Long,
    @SerializedName("context_token")
    var contextToken: String,
    @SerializedName("cn_record_info")
    var cnRecordInfo: CnWritingRecordInfo? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
