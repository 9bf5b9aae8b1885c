/*
 * Holds one search result for a detected question piece. Each property is bound by @SerializedName
 * to a snake_case JSON key so Gson can read and write it, and the class is Serializable for Java
 * serialization. Five properties have no default and must be passed to the constructor: resultId,
 * searchStatus, reasoningType, resultNum and content. The other twelve are nullable and default to
 * null.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchStatus
import java.io.Serializable

/**
 * Every property is a var, and the generated equals and hashCode cover all of them, so changing
 * any property changes the hash; do not mutate an instance while it is a key in a hash-based
 * collection.
 */
data class QuestionPieceSearchResult(
    @SerializedName("result_id")
    var resultId: Long,
    @SerializedName("search_status")
    var searchStatus: SearchStatus,
    @SerializedName("conversation_id")
    var conversationId: Long? = null,
    @SerializedName("is_new_id")
    var isNewId: Boolean? = null,
    @SerializedName("reasoning_type")
    var reasoningType: ReasoningType,
    @SerializedName("result_num")
    var resultNum: Long,
    @SerializedName("content")
    var content: QuestionPieceResultContent,
    @SerializedName("is_hit_origin_question")
    var isHitOriginQuestion: Boolean? = null,
    @SerializedName("origin_item_id")
    var originItemId: String? = null,
    @SerializedName("ban_title")
    var banTitle: String? = null,
    @SerializedName("ban_reason")
    var banReason: String? = null,
    @SerializedName("is_correct_error_reason")
    var isCorrectErrorReason: Boolean? = null,
    @SerializedName("is_result_page_v2")
    var isResultPageV2: Boolean? = null,
    @SerializedName("is_jp_merge")
    var isJpMerge: Boolean? = null,
    @SerializedName("analysis_format")
    var analysisFormat: AnalysisFormatType? = null,
    @SerializedName("answer_display_type")
    var answerDisplayType: AnswerDisplayType? = null,
    @SerializedName("answer_extract_support_type")
    var answerExtractSupportType: AnswerExtractSupportType? = null,
) : Serializable
