/*
 * Describes a hover color transition: a start and an end color, each with its own alpha, bound to
 * snake_case JSON keys through Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so any of the four keys may be left out.
 */
data class HoverStyle(@SerializedName("from_color")
                      var fromColor: String? = null,
                      @SerializedName("from_color_alpha")
                      var fromColorAlpha: Int? = null,
                      @SerializedName("to_color")
                      var toColor: String? = null,
                      @SerializedName("to_color_alpha")
                      var toColorAlpha: Int? = null): Serializable
