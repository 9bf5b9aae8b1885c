/*
 * Optional text styling from JSON: header and tail hover styles plus a border flag.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All properties default to null when their keys are absent.
 */
data class TextStyleInfo(
	@SerializedName("tail_hover_style")
	var tailHoverStyle: HoverStyle? = null,

	@SerializedName("header_hover_style")
	var headerHoverStyle: HoverStyle? = null,

	@SerializedName("show_live_tutor_border")
	var showLiveTutorBorder: Boolean? = null
): Serializable
