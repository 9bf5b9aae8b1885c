/*
 * Wraps a list of points under the JSON key "points"; it must be supplied.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

data class Poly(
        @SerializedName("points")
        var points: List<Point>
)
