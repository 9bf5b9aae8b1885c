/*
 * Serializable response carrying a recommended wrong-book question list and its status, mapped to
 * snake_case JSON keys by Gson.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * Only wrongBookQuestions and statusInfo lack defaults; recommendText, streamEnd, isLlmReason,
 * pointWrongQuestionsList and abGroup are nullable and default to null.
 */
data class RecommendWrongBookQuestionListResponse(
        @SerializedName("wrong_book_questions")
        var wrongBookQuestions: List<WrongBookQuestion>,
        @SerializedName("recommend_text")
        var recommendText: String? = null,
        @SerializedName("stream_end")
        var streamEnd: Boolean? = null,
        @SerializedName("is_llm_reason")
        var isLlmReason: Boolean? = null,
        @SerializedName("point_wrong_questions_list")
        var pointWrongQuestionsList: List<PointWrongQuestions>? = null,
        @SerializedName("ab_group")
        var abGroup: Long? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo):java.io.Serializable{
}
