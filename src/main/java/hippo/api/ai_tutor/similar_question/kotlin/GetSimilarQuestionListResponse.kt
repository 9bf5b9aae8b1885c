/*
 * Wraps one page of similar questions with a more-pages flag and a status.
 */
package hippo.api.ai_tutor.similar_question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so direct construction must pass all three.
 */
data class GetSimilarQuestionListResponse(
    @SerializedName("similar_question_list")
    var similarQuestionList: List<SimilarQuestion>, 
    @SerializedName("has_more")
    var hasMore: Boolean, 
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
