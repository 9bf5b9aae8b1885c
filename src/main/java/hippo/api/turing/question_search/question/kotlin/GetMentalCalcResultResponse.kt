package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * 根据 search_id 获取口算结果
 */
data class GetMentalCalcResultResponse(
    @SerializedName("result")
    var result: SearchResult,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : java.io.Serializable
