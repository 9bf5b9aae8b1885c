/*
 * Bundles a style type with optional image and text style settings, all nullable and mapped by
 * Gson from snake_case keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StyleInfo(
    @SerializedName(value = "style_type")
    var styleType: StyleType? = null,

    @SerializedName(value = "image_style_info")
    var imageStyleInfo: ImageStyleInfo? = null,

    @SerializedName(value = "text_style_info")
    var textStyleInfo: TextStyleInfo? = null
) : Serializable
