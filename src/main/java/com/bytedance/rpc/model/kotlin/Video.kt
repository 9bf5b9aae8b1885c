/*
 * Pairs a video id with its title for Gson, whose keys here are capitalized rather than
 * snake_case.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only byteVideoId may be absent.
 */
data class Video(
        @SerializedName("VideoId")
        var videoId: String,
        @SerializedName("Title")
        var title: String,
        @SerializedName("ByteVideoId")
        var byteVideoId: String? = null
) : Serializable
