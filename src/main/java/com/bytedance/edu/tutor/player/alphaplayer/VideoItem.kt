/*
 * Gson mapping for one orientation's video settings; @SerializedName binds short JSON keys such as
 * v, f, w, h and aFrame, while path, align and rgbFrame are read under their own names.
 */
package com.bytedance.edu.tutor.player.alphaplayer

import com.google.gson.annotations.SerializedName

data class VideoItem(
    val path: String,
    val align: Int?,
    @SerializedName("v")
    val version: Int?,
    @SerializedName("f")
    val totalFrame: Int?,
    @SerializedName("w")
    val actualWidth: Int?,
    @SerializedName("h")
    val actualHeight: Int?,
    @SerializedName("videoW")
    val videoWidth: Int?,
    @SerializedName("videoH")
    val videoHeight: Int?,
    @SerializedName("aFrame")
    val alphaFrame: List<Int>? = null,
    val rgbFrame: List<Int>? = null
)
