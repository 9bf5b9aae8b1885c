/*
 * Pairs a rectangle with an index, serialized by Gson as "rect" and "index".
 */
package com.ixlaren.photo.crop

import android.graphics.RectF
import com.google.gson.annotations.SerializedName

data class RectAndIndex (
    @SerializedName("rect")
    val rectF: RectF,
    @SerializedName("index")
    val index: Int
)
