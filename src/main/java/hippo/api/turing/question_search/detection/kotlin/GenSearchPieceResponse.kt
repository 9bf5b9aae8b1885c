package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取搜索结果的响应体。
 */
data class GenSearchPieceResponse(

    /**
     * 题号下搜索结果
     */
    @SerializedName("search_piece")
    var searchPiece: QuestionPiece,

    /**
     * 生成搜索结果的场景类型。
     */
    @SerializedName("scene_type")
    var sceneType: GenSearchPieceSceneType? = null,

    /**
     * 状态信息。
     */
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
