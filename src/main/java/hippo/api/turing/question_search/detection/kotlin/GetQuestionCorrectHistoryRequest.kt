/*
 * Requests one page of question-correct history; Gson writes both Long fields under JSON keys of
 * the same names.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionCorrectHistoryRequest(
    @SerializedName("start")
    var start: Long,
    @SerializedName("limit")
    var limit: Long
) : Serializable
