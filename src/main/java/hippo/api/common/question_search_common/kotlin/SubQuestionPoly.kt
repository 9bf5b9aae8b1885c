/*
 * Holds a sub-question's outline as a required point list, with optional rotation details read
 * from rotated_info.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubQuestionPoly(
    @SerializedName("pos") var pos: List<Point>,
    @SerializedName("rotated_info") var rotatedInfo: RotatedInfo? = null
) : Serializable
