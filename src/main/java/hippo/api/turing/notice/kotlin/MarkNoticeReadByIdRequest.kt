package hippo.api.turing.notice.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Marks one notice of the user as read.
 */
data class MarkNoticeReadByIdRequest(
    @SerializedName("uid")
    var uid: Long,
    @SerializedName("notice_id")
    var noticeId: Long,
    @SerializedName("aid")
    var aid: Int
) : Serializable
