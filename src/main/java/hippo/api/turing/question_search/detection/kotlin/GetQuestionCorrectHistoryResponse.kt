/*
 * Returns one page of question-correct history records, plus a total count, a has-more flag and
 * status info, each mapped by Gson to a snake_case JSON key.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionCorrectHistoryResponse(
    @SerializedName("record_list")
    var recordList: List<QuestionImageRecord>,
    @SerializedName("total")
    var total: Long,
    @SerializedName("has_more")
    var hasMore: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
