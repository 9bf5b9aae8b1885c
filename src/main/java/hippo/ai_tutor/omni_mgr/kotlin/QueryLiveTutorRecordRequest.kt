/*
 * Filters and paging for a live tutor record query, serialized with Gson. Every field defaults to
 * null, and Gson by default leaves null fields out of its JSON, so a caller sets only the filters
 * and paging values it needs.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Paging can use limit with offset, or cursorId, which takes the nextCursorId from the previous
 * QueryLiveTutorRecordResponse.
 */
data class QueryLiveTutorRecordRequest(
    @SerializedName("tutor_id")
    var tutorId: List<Long>? = null,
    @SerializedName("first_round_status")
    var firstRoundStatus: List<Long>? = null,
    @SerializedName("user_id")
    var userId: List<Long>? = null,
    @SerializedName("consume_status")
    var consumeStatus: List<Long>? = null,

    @SerializedName("use_master")
    var useMaster: Boolean? = null,
    @SerializedName("limit")
    var limit: Long? = null,
    @SerializedName("offset")
    var offset: Long? = null,
    // 排序字段
    @SerializedName("order_by_field")
    var orderByField: String? = null,
    @SerializedName("order_by_type")
    var orderByType: Int? = null,
    @SerializedName("cursor_id")
    var cursorId: Long? = null
) : Serializable
