/*
 * Records the positions from a detection step as Gson reads them: HorizontalBox and RotatedBox
 * lists from the algorithm, user positions as lists of Point lists, the image orientation, a
 * Boolean list under is_pos_modified and a success index.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so an instance can be built with no arguments.
 */
data class AlgorithmDetectionStrategyTrack(
    @SerializedName("algorithm_pos")
    var algorithmPos: List<HorizontalBox>? = null,
    @SerializedName("user_pos")
    var userPos: List<List<Point>>? = null,
    @SerializedName("algorithm_rotated_info")
    var algorithmRotatedInfo: List<RotatedBox>? = null,
    @SerializedName("image_orientation")
    var imageOrientation: Int? = null,
    @SerializedName("is_pos_modified")
    var isPosModified: List<Boolean>? = null,
    @SerializedName("success_pos_index")
    var successPosIndex: Int? = null
): Serializable
