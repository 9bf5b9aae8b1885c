/*
 * Returns one page of detection records with hasMore and total; nextCursorId and
 * nextCursorTimestamp pair with the request's cursorId and cursorTimestamp for the following page.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets fields by reflection, so a body missing records or status_info can still leave these
 * non-null properties null.
 */
data class GetDetectionHistoryResponse (
    @SerializedName("records")
    var records: List<DetectionInfo>, // 搜题记录信息

    @SerializedName("has_more")
    var hasMore: Boolean, // 是否还有更多

    @SerializedName("total")
    var total: Long, // 总量

    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null, // 下一页游标Id

    @SerializedName("next_cursor_timestamp")
    var nextCursorTimestamp: Long? = null, // 下一页游标时间戳

    @SerializedName("status_info")
    var statusInfo: StatusInfo, // 结构化返回状态信息

    ): Serializable
