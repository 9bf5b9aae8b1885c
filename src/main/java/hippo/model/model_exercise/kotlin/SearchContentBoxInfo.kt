package hippo.model.model_exercise.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import java.io.Serializable

/**
 * 原题信息
 */
data class SearchContentBoxInfo(
    @SerializedName("pos")
    var pos: List<Point>? = null,

    @SerializedName("rotated_info")
    var rotatedInfo: RotatedInfo? = null,

    @SerializedName("is_adjusted")
    var isAdjusted: Boolean? = null,

    @SerializedName("detection_id")
    var detectionId: Long? = null,

    @SerializedName("width")
    var width: Int? = null,

    @SerializedName("height")
    var height: Int? = null
) : Serializable
