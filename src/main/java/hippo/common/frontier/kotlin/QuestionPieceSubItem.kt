/*
 * Pairs a list of position points with correct content, each field filled by Gson from the JSON
 * key in its annotation.
 */
package hippo.common.frontier.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QuestionPieceSubItem(
        @SerializedName("pos")
        var pos: List<Point>,
        @SerializedName("correct_content")
        var correctContent: CorrectContent
) : Serializable {

}
