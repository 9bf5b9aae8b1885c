package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

/**
 * 根据 search_id 获取题目的信息
 */
data class GetItemResultStreamRequest(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("result_id")
    var resultId: Long,
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("department")
    var department: Department
) : java.io.Serializable
