/*
 * Response body for a writing-record update, carrying only status information under status_info.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * statusInfo has no default, so Kotlin callers must always pass it.
 */
data class UpdateWritingRecordResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
