/*
 * One playback speed choice: the numeric rate, its display label and whether it starts selected.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class PhotoTransSpeed(
    @SerializedName("speed")
    val speed: Float,
    @SerializedName("text")
    val speedName: String,
    @SerializedName("select")
    val defaultSelected: Boolean = false
)
