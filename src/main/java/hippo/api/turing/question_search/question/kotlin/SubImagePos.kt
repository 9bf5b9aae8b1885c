/*
 * Describes a sub-image placement: a list of Points for its position, a rotation angle, and
 * optionally the search content tied to it.
 */
package hippo.api.turing.question_search.question.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent

import java.io.Serializable

/**
 * The class sets no length for pos, and searchContent defaults to null.
 */
data class SubImagePos (
    @SerializedName(value = "pos")
    var pos: List<Point>,
    @SerializedName(value = "angle")
    var angle: Double,
    @SerializedName(value = "search_content")
    var searchContent: SearchContent? = null,
) : Serializable
