/*
 * Carries the result of a regenerate request: the regenerated search piece, the optional scene
 * type it belongs to, and the required status information.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReGenSearchPieceResponse(
    /** 搜题结果 */
    @SerializedName("search_piece")
    var searchPiece: QuestionPiece,
    @SerializedName("scene_type")
    var sceneType: GenSearchPieceSceneType? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
