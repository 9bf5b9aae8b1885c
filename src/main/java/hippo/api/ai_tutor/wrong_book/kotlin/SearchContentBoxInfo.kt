/*
 * Holds the location and crop details of one detected content box, with each field mapped by Gson
 * to the snake_case JSON key in its annotation.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so an instance can be built empty and filled in
 * field by field; pos holds the box outline as a list of points.
 */
data class SearchContentBoxInfo(
    @SerializedName("pos")
    var pos: MutableList<Point>? = null, // @gotags: json:"pos"
    @SerializedName("rotated_info")
    var rotatedInfo: RotatedInfo? = null, // @gotags: json:"rotated_info"
    @SerializedName("is_adjusted")
    var isAdjusted: Boolean? = null, // @gotags: json:"is_adjusted"
    @SerializedName("detection_id")
    var detectionId: Long? = null, // @gotags: json:"detection_id"
    // block在整图中截取出来的宽和高
    @SerializedName("width")
    var width: Int? = null, // @gotags: json:"width"
    @SerializedName("height")
    var height: Int? = null, // @gotags: json:"height"
    // cropping在配图模式中，可以指定笔记实际使用的图类型，使用 image_select_policy 字段明确
    @SerializedName("image_select_policy")
    var imageSelectPolicy: ImageSelectPolicy? = null, // @gotags: json:"image_select_policy"
    ) : Serializable
