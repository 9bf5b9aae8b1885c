/*
 * Response body whose fields Gson maps from snake_case JSON keys, for example trace_id to traceId.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only result and tccConfig may be omitted, and they default to null.
 */
data class GetOrGenQuestionSearchResponse(
    @SerializedName("result")
    var result: SearchResult? = null,
    @SerializedName("tcc_config")
    var tccConfig: ResultPageConfig? = null,
    @SerializedName("trace_id")
    var traceId: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable {
}
