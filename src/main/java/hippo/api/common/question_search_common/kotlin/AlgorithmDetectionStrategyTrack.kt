/*
 * Groups two nested Point lists and a RotatedInfo list under Gson-mapped JSON keys.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so each may be absent.
 */
data class AlgorithmDetectionStrategyTrack(
    @SerializedName("algorithm_pos")
    var algorithmPos: List<List<Point>>? = null,
    @SerializedName("user_pos")
    var userPos: List<List<Point>>? = null,
    @SerializedName("algorithm_rotated_info")
    var algorithmRotatedInfo: List<RotatedInfo>? = null,
)
