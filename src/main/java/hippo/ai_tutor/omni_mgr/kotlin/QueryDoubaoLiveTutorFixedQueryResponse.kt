/*
 * Holds a fixed-query reply that Gson fills from snake_case JSON keys, pairing a list of queries
 * with cursor, paging and tab data.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * fixedQueryList has no default and is non-null, unlike the four optional fields after it.
 */
data class QueryDoubaoLiveTutorFixedQueryResponse(
    @SerializedName("fixed_query_list")
    var fixedQueryList: MutableList<LiveTutorFixedQuery>,
    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null,
    @SerializedName("has_more")
    var hasMore: Boolean? = null,
    @SerializedName("rec_id")
    var recId: String? = null,
    @SerializedName("fixed_query_tab_list")
    var fixedQueryTabList: MutableList<FixedQueryTab>? = null
) : Serializable {}
