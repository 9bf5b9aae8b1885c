/*
 * Holds a feedback-reply notice from JSON; every field is nullable and defaults to null, so a
 * notice may carry any subset.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TuringFeedbackReplyNotice(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    //点击跳转协议
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("icon")
    var icon: Image? = null): Serializable
