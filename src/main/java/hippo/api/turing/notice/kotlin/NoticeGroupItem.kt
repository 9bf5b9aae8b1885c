/*
 * Holds one notice group entry as Gson maps it from snake_case JSON keys: the NoticeGroup itself,
 * its title, icon, schema string and unread count, plus the content and creation time.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only noticeContent and noticeCreateTime default to null, so any caller of the constructor must
 * pass the other five values.
 */
data class NoticeGroupItem(
    @SerializedName("notice_group")
    var noticeGroup: NoticeGroup,
    @SerializedName("notice_content")
    var noticeContent: String? = null,
    @SerializedName("notice_create_time")
    var noticeCreateTime: Long? = null,
    @SerializedName("unread_count")
    var unreadCount: Int,
    @SerializedName("notice_title")
    var noticeTitle: String,
    @SerializedName("icon")
    var icon: Image,
    @SerializedName("schema")
    var schema: String,
): Serializable
