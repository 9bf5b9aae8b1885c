/*
 * Describes an image using snake_case JSON keys. It is a plain mutable holder and not a
 * JSBEventData. Only the URI and URL are required; size, format, alternate URLs and the flags
 * default to null when absent.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class ImageJSB(
    @SerializedName("image_uri")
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
    var template: String? = null,
)
