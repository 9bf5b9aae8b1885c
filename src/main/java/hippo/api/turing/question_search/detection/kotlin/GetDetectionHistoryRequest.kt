/*
 * Describes a page request for question-search detection history, filtered by DetectionType and
 * paged either by offset and limit or by a cursor pair.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only type is required; the other fields default to null, and Gson drops null fields from its
 * output unless null serialization is turned on.
 */
data class GetDetectionHistoryRequest (
    @SerializedName("type")
    var type: List<DetectionType>, // 搜题历史类型

    @SerializedName("offset")
    var offset: Int? = null, // 偏移

    @SerializedName("limit")
    var limit: Int? = null, // 条数

    @SerializedName("use_cursor")
    var useCursor: Boolean? = null, // 是否启用游标翻页

    @SerializedName("cursor_id")
    var cursorId: Long? = null, // 游标Id

    @SerializedName("cursor_timestamp")
    var cursorTimestamp: Long? = null, // 游标时间戳

    ): Serializable
