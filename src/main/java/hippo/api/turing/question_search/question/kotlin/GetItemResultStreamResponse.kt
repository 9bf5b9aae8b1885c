/*
 * Gson-mapped reply that carries one item search result, tagged with its stream type and a status.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchItemResult

/**
 * streamTypeEnd is the only nullable field and defaults to null when it is not given; the other
 * three fields must be supplied.
 */
data class GetItemResultStreamResponse(
    @SerializedName("result")
    var result: SearchItemResult,
    @SerializedName("stream_type")
    var streamType: ItemStreamType,
    @SerializedName("stream_type_end")
    var streamTypeEnd: Boolean? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : java.io.Serializable
