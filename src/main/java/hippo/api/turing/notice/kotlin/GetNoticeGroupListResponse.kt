/*
 * Defines the Gson-mapped, Java-serializable reply for one page of a single group's notices.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.Notice
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Besides the notices and hasMore flag, it carries nullable nextCursor and total values that
 * default to null, plus statusInfo.
 */
data class GetNoticeGroupListResponse(
  // 具体的消息通知
  @SerializedName("get_notice_item_list")
  var getNoticeItemList: List<Notice>,
  @SerializedName("has_more")
  var hasMore: Boolean,
  @SerializedName("next_cursor")
  var nextCursor: Long? = null,
  @SerializedName("total")
  var total: Int? = null,
  @SerializedName("status_info")
  var statusInfo: StatusInfo
) : Serializable
