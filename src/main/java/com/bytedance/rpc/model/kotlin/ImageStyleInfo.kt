/*
 * Groups image display options: a background color, a nested HoverStyle for the tail, and a live
 * tutor border flag.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three properties are nullable and default to null.
 */
data class ImageStyleInfo(@SerializedName("background_color")
                          var backgroundColor: String? = null,
                          @SerializedName("tail_hover_style")
                          var tailHoverStyle: HoverStyle? = null,
                          @SerializedName("show_live_tutor_border")
                          var showLiveTutorBorder: Boolean? = null): Serializable
