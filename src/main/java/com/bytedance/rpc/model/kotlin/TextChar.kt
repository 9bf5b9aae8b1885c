/*
 * Describes one character: its text, the points of its polygon as a plain list, and an optional
 * TextCharType that defaults to null.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.bytedance.ocr.base.kotlin.TextCharType
import com.google.gson.annotations.SerializedName

data class TextChar(
        @SerializedName("char_content")
        var charContent: String,
        @SerializedName("char_poly")
        var charPoly: List<Point>,
        @SerializedName("type")
        var type: TextCharType? = null
)
