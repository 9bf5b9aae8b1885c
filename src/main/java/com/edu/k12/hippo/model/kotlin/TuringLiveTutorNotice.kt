/*
 * Holds a live-tutor notice from JSON with optional title, text, schema link and icon image, each
 * defaulting to null.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TuringLiveTutorNotice(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    //点击跳转协议
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("icon")
    var icon: Image? = null): Serializable
