/*
 * Holds a request to regenerate the search piece for one detection and search, read and written as
 * JSON by Gson under the snake_case keys in the annotations. Only detectionId and searchId are
 * required. Every other field defaults to null, so a caller sets only what applies, such as retry
 * details, scene, reasoning type, result count or certify status.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import java.io.Serializable

/**
 * Fields are var, so a request can be filled in after construction, and the data-class copy()
 * gives a variant with some fields changed.
 */
data class ReGenSearchPieceRequest(
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("search_content")
    var searchContent: SearchContent? = null,
    /** 查询类型 */
    @SerializedName("search_type")
    var searchType: QuestionSearchType? = null,
    @SerializedName("result_page_type")
    var resultPageType: ResultPageType? = null,
    @SerializedName("retry_info")
    var retryInfo: RetryInfo? = null,
    @SerializedName("scene_type")
    var sceneType: GenSearchPieceSceneType? = null,
    @SerializedName("reasoning_type")
    var reasoningType: ReasoningType? = null,
    @SerializedName("result_num")
    var resultNum: Long? = null,
    @SerializedName("is_no_regen")
    var isNoRegen: Boolean? = null,
    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null,
    /** 认证状态 */
    @SerializedName("certify_status")
    var certifyStatus: CertifyStatusType? = null
) : Serializable
