/*
 * Holds the image-handling options of a search request, which Gson maps to snake_case JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four fields are nullable and default to null, so a caller can set any subset of them.
 */
data class SearchClause(
    @SerializedName("need_flipped_image")
    var needFlippedImage:Int? = null,
    //不需要校正
    @SerializedName("disable_rot")
    var disableRot:Int? = null,
    //不需要翻转
    @SerializedName("disable_flip")
    var disableFlip:Int? = null,
    @SerializedName("config")
    var config:ConfigRequest? = null
) : Serializable
