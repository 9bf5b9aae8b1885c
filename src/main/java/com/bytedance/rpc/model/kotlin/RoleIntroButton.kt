/*
 * Pairs a button type with its label, mapped by Gson from button_type and button_text.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoleIntroButton(

	@SerializedName("button_type")
	var buttonType: com.bytedance.rpc.model.kotlin.RoleIntroButtonType,

	@SerializedName("button_text")
	var buttonText: String
) : Serializable
