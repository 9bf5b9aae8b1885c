/*
 * Wraps one polygon's point list under the capitalized JSON key Pos, not pos.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionPoly(
    @SerializedName("Pos")
    var pos: List<Point>,
) : Serializable
