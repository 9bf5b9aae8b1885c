/*
 * Serializable request for one page of AIGC history in a scene, with a page size and a cursor.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields default to null; cursorTimestamp and cursorId form the pair matching the response's
 * next_cursor_timestamp and next_cursor_id.
 */
data class GetTuringActivityAigcHistoryListRequest(
    @SerializedName("scene")
    var scene: TuringActivityBizScene? = null,
    @SerializedName("limit")
    var limit: kotlin.Int? = null,
    @SerializedName("cursor_timestamp")
    var cursorTimestamp: kotlin.Long? = null,
    @SerializedName("cursor_id")
    var cursorId: kotlin.Long? = null
) : Serializable
