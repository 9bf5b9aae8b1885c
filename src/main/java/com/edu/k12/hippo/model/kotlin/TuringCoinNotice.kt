/*
 * Holds a coin notice decoded by Gson: optional title and schema link, required content, and a
 * required display style.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this notice also needs StyleType to be Serializable.
 */
data class TuringCoinNotice(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String,
    //点击跳转协议
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("style_type")
    var styleType: StyleType): Serializable
