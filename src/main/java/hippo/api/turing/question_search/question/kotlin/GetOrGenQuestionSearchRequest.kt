/*
 * Gson-mapped search request in which every field except traceId is optional.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent

/**
 * searchId, searchContent, searchType and originImageUrl default to null, so callers may set any
 * subset; traceId has no default and must always be passed.
 */
data class GetOrGenQuestionSearchRequest(
    @SerializedName("search_id")
    var searchId: Long? = null,
    @SerializedName("search_content")
    var searchContent: SearchContent? = null,
    @SerializedName("search_type")
    var searchType: QuestionSearchType? = null,
    @SerializedName("origin_image_url")
    var originImageUrl: String? = null,
    @SerializedName("trace_id")
    var traceId: String
) : java.io.Serializable
