/*
 * Pairs a list of Point positions with an angle in radians, mapped from JSON by Gson.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The constructor requires both fields, since neither has a default.
 */
data class RotatedInfo(
    @SerializedName("rotated_pos")
    var rotatedPos: List<Point>,
    @SerializedName("radian")
    var radian: Double
) : Serializable
