/*
 * Holds a launcher notice decoded by Gson: optional title and schema link plus required text
 * content.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TuringLauncherNotice(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String,
    //点击跳转协议
    @SerializedName("schema")
    var schema: String? = null): Serializable
