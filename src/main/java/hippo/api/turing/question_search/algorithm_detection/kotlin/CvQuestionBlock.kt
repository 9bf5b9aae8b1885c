/*
 * One question block: a Point list under Bbox and a QuestionBlockType under Type, both required by
 * the constructor.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CvQuestionBlock (
    @SerializedName("Bbox")
    var bbox: List<Point>,
    @SerializedName("Type")
    var type: QuestionBlockType,
): Serializable
