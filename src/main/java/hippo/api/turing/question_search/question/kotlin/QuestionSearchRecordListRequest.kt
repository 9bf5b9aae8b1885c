/*
 * Gson-mapped request asking for a page of search records filtered by one search type.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Offset and limit default to null when omitted.
 */
data class QuestionSearchRecordListRequest(
    @SerializedName("search_type")
    var searchType: QuestionSearchType,
    @SerializedName("offset")
    var offset: Int? = null,
    @SerializedName("limit")
    var limit: Int? = null,
) : Serializable
