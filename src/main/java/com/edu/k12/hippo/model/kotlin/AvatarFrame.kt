/*
 * Describes one avatar frame read from JSON by Gson, with worn and beta flags.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The defaults apply only when an instance is built in Kotlin; Gson sets fields directly, so
 * absent keys stay null.
 */
data class AvatarFrame(
    @SerializedName("name")
    var name: String,
    @SerializedName("is_wear")
    var isWear: Boolean,
    @SerializedName("frame_id")
    var frameId: String,
    @SerializedName("is_beta")
    var isBeta: Boolean,
    @SerializedName("image")
    var image: Image,
    @SerializedName("frame_desc")
    var frameDesc: String? = null,
    @SerializedName("create_time")
    var createTime: Long? = null,
    @SerializedName("update_time")
    var updateTime: Long? = null,
) : Serializable
