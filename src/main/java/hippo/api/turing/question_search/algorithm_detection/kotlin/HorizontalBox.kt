/*
 * Describes a detection box by its top-left and bottom-right points, an integer class and a score,
 * mapped to JSON by Gson.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No property has a default, so Kotlin callers must give all four values.
 */
data class HorizontalBox(
        @SerializedName("topLeft") var topLeft: Point,
        @SerializedName("bottomRight") var bottomRight: Point,
        @SerializedName("class") var `class`: Int,
        @SerializedName("score") var score: Double
): Serializable
