/*
 * Pairs a sub-item's outline points, stored under the JSON key pos, with optional correct_content
 * and in_wrong_book values that default to null.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionPieceSubItem(
        @SerializedName("pos")
    var pos: List<Point>,
        @SerializedName("correct_content")
    var correctContent: CorrectContent? = null,
        @SerializedName("in_wrong_book")
    var inWrongBook: Boolean? = null,
) : Serializable
