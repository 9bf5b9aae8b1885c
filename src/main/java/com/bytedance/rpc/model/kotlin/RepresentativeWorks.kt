/*
 * Display data for a representative work: an optional image plus title, content, author, creation
 * time and background color, each nullable and null by default.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * creative_time and background_color are held as plain strings, so no date or color parsing
 * happens in this class.
 */
data class RepresentativeWorks(
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("author")
    var author: String? = null,
    @SerializedName("creative_time")
    var creativeTime: String? = null,
    @SerializedName("background_color")
    var backgroundColor: String? = null
) : Serializable
