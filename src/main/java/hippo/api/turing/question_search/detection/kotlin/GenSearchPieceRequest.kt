package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import java.io.Serializable

/**
 * 获取搜索结果的请求体。
 */
data class GenSearchPieceRequest(

    /**
     * 拍题搜题的唯一id。
     */
    @SerializedName("detection_id")
    var detectionId: Long,

    /**
     * 该piece对应的search_id。
     */
    @SerializedName("search_id")
    var searchId: Long,

    /**
     * 拍题搜题的输入，包括图片、切图位置等信息。
     */
    @SerializedName("search_content")
    var searchContent: SearchContent? = null,

    /**
     * 搜索类型。
     */
    @SerializedName("search_type")
    var searchType: QuestionSearchType? = null,

    /**
     * 结果页类型。
     */
    @SerializedName("result_page_type")
    var resultPageType: ResultPageType? = null,

    /**
     * 重试请求中透传给服务端的信息。
     */
    @SerializedName("retry_info")
    var retryInfo: RetryInfo? = null,

    /**
     * 生成搜索结果的场景类型。
     */
    @SerializedName("scene_type")
    var sceneType: GenSearchPieceSceneType? = null

) : Serializable
