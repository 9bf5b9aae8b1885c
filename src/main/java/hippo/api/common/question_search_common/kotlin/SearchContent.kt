/*
 * Carries one piece of search input as a Gson-mapped, serializable record: images, question text,
 * position points, rotation info and sub-question polygons, all of them optional.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only type has no default, so each constructor call must pass it; JSON keys are snake_case except
 * pieceIndex and columnIndex, which keep camelCase.
 */
data class SearchContent(
    @SerializedName("image")
    var image: List<Image>? = null,
    @SerializedName("question_text")
    var questionText: String? = null,
    @SerializedName("pos")
    var pos: List<Point>? = null,
    @SerializedName("rotated_info")
    var rotatedInfo: RotatedInfo? = null,
    @SerializedName("pieceIndex")
    var pieceIndex: Int? = null,
    @SerializedName("columnIndex")
    var columnIndex: Int? = null,
    @SerializedName("adjust_ocr_stem")
    var adjustOcrStem: String? = null,
    @SerializedName("origin_result_id")
    var originResultId: Long? = null,

    @SerializedName("type")
    var type: SearchContentType,
    @SerializedName("sub_pos")
    var subPos: List<SubQuestionPoly>? = null,
    @SerializedName("piece_length")
    var pieceLength: Int? = null,
) : Serializable
