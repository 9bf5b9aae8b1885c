/*
 * One page of candidate questions. The client keeps asking while hasMore is true and passes
 * cursorId back as the request's cursor_id. That cursor is never null here, unlike the request's.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWrongBookCandidateListResponse(

    /**
     * 可供加入题本的题目清单
     */
    @SerializedName("candidate_questions")
    var candidateQuestions: List<WrongBookCandidateQuestion>,

    /**
     * 有无更多数据
     */
    @SerializedName("has_more")
    var hasMore: Boolean,

    /**
     * 用于加载更多
     */
    @SerializedName("cursor_id")
    var cursorId: Long,

    @SerializedName("status_info")
    var statusInfo: StatusInfo,

): Serializable
