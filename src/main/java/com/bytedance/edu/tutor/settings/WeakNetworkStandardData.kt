/*
 * A settings payload whose fields Gson maps from JSON keys; the Kotlin defaults of 3 and 720 fill
 * the no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class WeakNetworkStandardData(
    @JvmField
    @SerializedName("weak_network_level")
    val standard: Int = 3,

    @JvmField
    @SerializedName("weak_network_image_short_side")
    val shortSide: Int = 720,
)
