package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

/**
 * 根据 search_id 获取口算结果
 */
data class GetMentalCalcResultRequest(
    @SerializedName("search_id")
    var searchId: Long
) : java.io.Serializable
