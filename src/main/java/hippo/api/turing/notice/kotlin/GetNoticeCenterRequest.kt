/*
 * Defines the Gson-mapped, Java-serializable request for one page of the notice center.
 */
package hippo.api.turing.notice.kotlin

import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The two cursors and count bound the page, while both group fields are optional and default to
 * null.
 */
data class GetNoticeCenterRequest(
  @SerializedName("merge_notice_group_list")
  var mergeNoticeGroupList: List<NoticeGroup>? = null,
  @SerializedName("split_notice_group")
  var splitNoticeGroup: NoticeGroup? = null,
  @SerializedName("min_cursor")
  var minCursor: Long,
  @SerializedName("max_cursor")
  var maxCursor: Long,
  @SerializedName("count")
  var count: Int
) : Serializable
