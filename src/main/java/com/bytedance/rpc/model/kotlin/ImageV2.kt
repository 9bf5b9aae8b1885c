/*
 * Describes an image by uri and url, with optional pixel size, format, large, middle and small
 * urls, dynamic and signed flags and a template string, each bound to a JSON key through Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * imageUri and imageUrl are non-null with no default, so the constructor needs both, while the
 * nine other properties are nullable and may be omitted.
 */
data class ImageV2(@SerializedName("image_uri")
                   var imageUri: String,
                   @SerializedName("image_url")
                   var imageUrl: String,
                   @SerializedName("width")
                   var width: Int? = null,
                   @SerializedName("height")
                   var height: Int? = null,
                   @SerializedName("format")
                   var format: String? = null,
                   @SerializedName("large_url")
                   var largeUrl: String? = null,
                   @SerializedName("middle_url")
                   var middleUrl: String? = null,
                   @SerializedName("small_url")
                   var smallUrl: String? = null,
                   @SerializedName("is_dynamic")
                   var isDynamic: Boolean? = null,
                   @SerializedName("is_signed")
                   var isSigned: Boolean? = null,
                   @SerializedName("template")
                   var template: String? = null): Serializable
