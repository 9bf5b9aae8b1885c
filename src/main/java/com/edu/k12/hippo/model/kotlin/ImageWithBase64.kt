/*
 * Carries one image record for Gson: its URI and URL, pixel size, format, large, middle and small
 * URLs, dynamic and signed flags, a template and an optional base64 payload.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

data class ImageWithBase64(
    @field:SerializedName("image_uri")
    var imageUri: String,
    @field:SerializedName("image_url")
    var imageUrl: String,
    @field:SerializedName("width")
    var width: Int? = null,
    @field:SerializedName("height")
    var height: Int? = null,
    @field:SerializedName("format")
    var format: String? = null,//格式
    @field:SerializedName("large_url")
    var largeUrl: String? = null,
    @field:SerializedName("middle_url")
    var middleUrl: String? = null,
    @field:SerializedName("small_url")
    var smallUrl: String? = null,
    @field:SerializedName("is_dynamic")
    var isDynamic: Boolean? = null,
    @field:SerializedName("is_signed")
    var isSigned: Boolean? = null,
    @field:SerializedName("template")
    var template: String? = null,
    @field:SerializedName("image_base64")
    var imageBase64: String? = null,
)
