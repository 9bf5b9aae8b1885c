/*
 * Wraps a single optional text string, mapped by Gson from the text key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RichText(

	@SerializedName("text")
	var text: String? = null
) : Serializable
