/*
 * Holds optional display content read by Gson: an image, title, content text, try explanation, and
 * picture, text and button colors.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Colors stay raw strings, and every property defaults to null, so any key left out of the JSON
 * stays null.
 */
data class TryModule(
	@SerializedName("image")
	var image: Image? = null,

	@SerializedName("title")
	var title: String? = null,

	@SerializedName("content")
	var content: String? = null,

	@SerializedName("picture_color")
	var pictureColor: String? = null,

	@SerializedName("text_color")
	var textColor: String? = null,

	@SerializedName("button_color")
	var buttonColor: String? = null,

	@SerializedName("try_explain")
	var tryExplain: String? = null
) : Serializable
