// Stand-in for the maker's OCR model library (com.bytedance.ocr.base.kotlin): a 2-D point of the server's detection boxes.
package com.bytedance.ocr.base.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Point(
    @SerializedName("x") var x: Double,
    @SerializedName("y") var y: Double
) : Serializable {
    constructor(x: Float, y: Float) : this(x.toDouble(), y.toDouble())
}
