/*
 * Gson model of one speed option: its value, its text and a mutable selected flag, false by
 * default.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class SpeedPair(
    @SerializedName("speed")
    val speed: Float,

    @SerializedName("text")
    val speedName: String,

    @SerializedName("is_selected")
    var isSelected: Boolean = false,
)
