/*
 * Defines the Gson-mapped, Java-serializable request for paging through the notices of a single
 * group.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * noticeGroup is required, while needMark and needTotal are optional flags that default to null.
 */
data class GetNoticeGroupListRequest(
  @SerializedName("min_cursor")
  var minCursor: Long,
  @SerializedName("max_cursor")
  var maxCursor: Long,
  @SerializedName("count")
  var count: Int,
  @SerializedName("notice_group")
  var noticeGroup: NoticeGroup,
  @SerializedName("need_mark")
  var needMark: Boolean? = null,
  @SerializedName("need_total")
  var needTotal: Boolean? = null
) : Serializable
