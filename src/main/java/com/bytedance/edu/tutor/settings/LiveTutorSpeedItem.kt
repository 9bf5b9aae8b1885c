/*
 * Describes one playback speed option: its factor, its display label and a mutable selected flag
 * that defaults to false.
 */
package com.bytedance.edu.tutor.settings

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LiveTutorSpeedItem(
    @SerializedName("speed") val speed: Float,
    @SerializedName("text") val speedName: String,
    @SerializedName("is_selected") var isSelected: Boolean = false
)
