/*
 * Request naming one result within one search by two Long ids, serialized by Gson as "search_id"
 * and "result_id".
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSimilarItemResultRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("result_id")
    var resultId: Long
) : Serializable {
}
