/*
 * Reply to marking one notice read; it maps status_info and nothing else.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MarkNoticeReadByIdResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
