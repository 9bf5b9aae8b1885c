/*
 * Pairs a mutable list of WritingRecord entries with a StatusInfo, which Gson maps from
 * record_list and status_info.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MGetWritingRecordResponse(
    @SerializedName("record_list")
    var recordList: MutableList<WritingRecord>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
