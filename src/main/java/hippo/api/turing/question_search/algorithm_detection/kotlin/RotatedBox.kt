/*
 * Describes a rotated box by its center point, width, height and angle theta, which Gson maps from
 * JSON keys with the same lowercase names.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RotatedBox(
    @SerializedName("center") var center: Point,
    @SerializedName("width") var width: Double,
    @SerializedName("height") var height: Double,
    @SerializedName("theta") var theta: Double,
): Serializable
