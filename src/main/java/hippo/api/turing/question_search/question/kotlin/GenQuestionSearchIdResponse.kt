/*
 * Answers a question search with its id, status, trace id and status info, plus an optional result
 * and result page config.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchStatus

import java.io.Serializable

/**
 * Only result and tccConfig default to null; the other four fields must be given when built in
 * Kotlin.
 */
data class GenQuestionSearchIdResponse(

    @SerializedName("search_id")
    var searchId: Long,

    @SerializedName("status")
    var status: SearchStatus,

    @SerializedName("result")
    var result: SearchResult? = null,

    @SerializedName("tcc_config")
    var tccConfig: ResultPageConfig? = null,

    @SerializedName("trace_id")
    var traceId: String,

    @SerializedName("status_info")
    var statusInfo: StatusInfo

):Serializable
