/*
 * Describes a line of text as its full content, its TextChar entries, its outline and its
 * LineType. Unlike TextChar, the outline is wrapped in Poly, and all four fields are required.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.ocr.base.kotlin.LineType
import com.google.gson.annotations.SerializedName

data class TextLine(
        @SerializedName("line_content")
        var lineContent: String,
        @SerializedName("line_chars")
        var lineChars: List<TextChar>,
        @SerializedName("line_poly")
        var linePoly: Poly,
        @SerializedName("line_type")
        var lineType: LineType
)
