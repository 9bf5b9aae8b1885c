/*
 * Bundles the input for creating a detection: the main search content, optional piece contents,
 * the detection type, and optional model, strategy, pre-detection image and similar-item details,
 * all serialized through Gson with snake_case keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.turing.question_search.algorithm_detection.kotlin.AlgorithmDetectionStrategyTrack

import java.io.Serializable

/**
 * detectionContent and detectionType are the only required constructor arguments; the rest default
 * to null, so readers see null for anything not set, including pieceContent and similarItemIdList.
 */
data class CreateDetectionContent(
    @SerializedName("detection_content")
    var detectionContent: SearchContent,
    @SerializedName("piece_content")
    var pieceContent: List<SearchContent>? = null,
    @SerializedName("detection_type")
    var detectionType: DetectionType,  // 识别类型
    @SerializedName("single_question_type")
    var singleQuestionType:SingleQuestionType? = null,
    @SerializedName("question_detection_model_location")
    var questionDetectionModelLocation: ModelLocation? = null,
    @SerializedName("algorithm_detection_strategy_track")
    var algorithmDetectionStrategyTrack: AlgorithmDetectionStrategyTrack?  = null,
    @SerializedName("image_data_before_algorithm_detection")
    var imageDataBeforeAlgorithmDetection:  String?  = null,
    @SerializedName("similar_item_id_list")
    var similarItemIdList:  List<Long>?  = null,
) : Serializable
