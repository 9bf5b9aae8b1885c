/*
 * Holds the reply to a writing-record creation, which carries the new record's id and its
 * StatusInfo.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * chineseInfo is the only optional field here and defaults to null when absent.
 */
data class CreateWritingRecordResponse(
    @SerializedName("writing_record_id") var writingRecordId: Long,
    @SerializedName("chinese_info") var chineseInfo: ChineseInfo? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo,
) : Serializable
