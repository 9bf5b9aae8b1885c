package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Marks every notice of the given groups as read for the user.
 */
data class MarkNoticeReadRequest(
    @SerializedName("uid")
    var uid: Long,
    @SerializedName("notice_group")
    var noticeGroup: List<NoticeGroup>,
    @SerializedName("aid")
    var aid: Int
) : Serializable
