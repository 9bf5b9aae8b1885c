/*
 * Carries a request for a page of similar questions, keyed by result and search ids.
 */
package hippo.api.ai_tutor.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four values default to null, and offset and limit are not range-checked here.
 */
data class GetSimilarQuestionListRequest(
    @SerializedName("result_id")
    var resultId: Long? = null, 
    @SerializedName("search_id")
    var searchId: Long? = null, 
    @SerializedName("offset")
    var offset: Int? = null, 
    @SerializedName("limit")
    var limit: Int? = null
): Serializable
