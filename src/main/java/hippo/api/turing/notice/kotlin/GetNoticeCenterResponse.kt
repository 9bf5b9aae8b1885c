/*
 * Defines the Gson-mapped, Java-serializable reply for a notice-center page, holding grouped items
 * and ungrouped notices in separate lists.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.Notice
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * hasMore tells whether another page follows, nextCursor is the only nullable field, and
 * statusInfo travels with the data.
 */
data class GetNoticeCenterResponse(
  @SerializedName("merge_notice_group_list")
  var mergeNoticeGroupList: List<NoticeGroupItem>,
  @SerializedName("split_notice_list")
  var splitNoticeList: List<Notice>,
  @SerializedName("has_more")
  var hasMore: Boolean,
  @SerializedName("next_cursor")
  var nextCursor: Long? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo
) : Serializable
