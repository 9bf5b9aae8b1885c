/*
 * Holds the fields of a fixed-query request, each tied by Gson's SerializedName to a snake_case
 * JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isFirst alone lacks a default, so every caller must pass it; the other five fields stay null
 * when left out.
 */
data class QueryDoubaoLiveTutorFixedQueryRequest(
    @SerializedName("user_id")
    var userId: Long? = null,
    @SerializedName("is_first")
    var isFirst: Boolean,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null,
    @SerializedName("limit")
    var limit: Long? = null,
    @SerializedName("rec_id")
    var recId: String? = null,
    @SerializedName("tab_id")
    var tabId: Long? = null
) : Serializable {}
