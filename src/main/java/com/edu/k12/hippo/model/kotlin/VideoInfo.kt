/*
 * Video metadata mapped from JSON: cover, duration, id, playback URL and an optional model string.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only videoModel has a default, so Gson cannot use a no-argument constructor here.
 */
data class VideoInfo(
    @SerializedName("video_cover_url") var videoCoverUrl: String,
    @SerializedName("duration") var duration: Int,
    @SerializedName("vid") var vid: String,
    @SerializedName("video_url") var videoUrl: String,
    @SerializedName("video_model") var videoModel: String? = null
) : Serializable
