/*
 * Wraps the mark-notice-read reply; its one field is the StatusInfo that Gson reads from the JSON
 * key status_info.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkNoticeReadResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
): Serializable
