/*
 * Holds an introduction text with its text and background colors, each an optional string bound to
 * a snake_case JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class.
 */
data class IntroduceModule(@SerializedName("content")
                           var content: String? = null,
                           @SerializedName("text_color")
                           var textColor: String? = null,
                           @SerializedName("background_color")
                           var backgroundColor: String? = null): Serializable
