/*
 * Carries a question search request with an optional search id, content and search type, plus a
 * stream flag and trace id.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent

import java.io.Serializable

/**
 * Only stream and traceId have no defaults, so Kotlin callers must always pass them.
 */
data class GenQuestionSearchIdRequest(

    @SerializedName("search_id")
    var searchId: Long? = null,

    @SerializedName("search_content")
    var searchContent: SearchContent? = null,

    @SerializedName("search_type")
    var searchType: QuestionSearchType? = null,

    @SerializedName("stream")
    var stream: Boolean,

    @SerializedName("trace_id")
    var traceId: String

):Serializable
