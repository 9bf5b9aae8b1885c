/*
 * Holds a reply of fixed queries and function cards, read by Gson from snake_case keys.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both lists are required, non-null and mutable.
 */
data class QueryLiveTutorFixedQueryResponse(
    @SerializedName("fixed_query_list")
    var fixedQueryList: MutableList<LiveTutorFixedQuery>,
    @SerializedName("function_card_list")
    var functionCardList: MutableList<FunctionCard>
) : Serializable {}
