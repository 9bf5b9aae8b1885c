/*
 * One similar-question stream reply holding a content type, an operate type, optional content and
 * a status.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only statusInfo is required; the other three default to null, so any of them may be absent.
 */
data class GetSimilarQuestionStreamResponse(
        @SerializedName("content_type") var contentType: SimilarQuestionContentType? = null,
        @SerializedName("operate_type") var operateType: SimilarQuestionContentOperateType? = null,
        @SerializedName("content") var content: SimilarQuestionContent? = null,
        @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
