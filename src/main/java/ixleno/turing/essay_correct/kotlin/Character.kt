/*
 * Describes one positioned text element by its four corner Points, its string content, and the
 * image and line indexes it belongs to.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.Point

/**
 * Unlike the report classes, no property here is nullable or defaulted, so Kotlin callers must
 * supply all seven.
 */
data class Character (
    @SerializedName("left_top")
    var leftTop :  Point,
    @SerializedName("right_top")
    var rightTop:  Point,
    @SerializedName("left_bottom")
    var leftBottom:  Point,
    @SerializedName("right_bottom")
    var rightBottom:  Point,
    var content: String,

    @SerializedName("image_index")
    var imageIndex:  Int,
    @SerializedName("line_index")
    var lineIndex:  Int

)
