package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.algorithm_detection.kotlin.AlgorithmDetectionStrategyTrack
import java.io.Serializable

/**
 * 获取拍题搜题id的请求体。
 */
data class GenDetectionIDRequest(

    /**
     * 拍题搜题的输入，包括图片、切图位置等信息。
     */
    @SerializedName("detection_content")
    var detectionContent: SearchContent,

    /**
     * 拍题搜题的切图输入列表。
     */
    @SerializedName("piece_content")
    var pieceContent: List<SearchContent>? = null,

    /**
     * 拍题搜题的类型。
     */
    @SerializedName("detection_type")
    var detectionType: DetectionType,

    /**
     * 拍题搜题 question detection 模型的位置
     */
    @SerializedName("question_detection_model_location")
    var questionDetectionModelLocation: ModelLocation? = null,

    /**
     * 若该字段有值, 则表示指定 detectionID
     */
    @SerializedName("detection_id")
    var detectionId: Long? = null,

    /**
     * 算法检测策略配置
     */
    @SerializedName("algorithm_detection_strategy_track")
    var algorithmDetectionStrategyTrack: AlgorithmDetectionStrategyTrack? = null,

    /**
     * 算法检测前的切题图片数据
     */
    @SerializedName("image_data_before_algorithm_detection")
    var imageDataBeforeAlgorithmDetection: String? = null
) : Serializable
