/*
 * Groups a role, intro text, title and optional button list for one intro page.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only buttons is nullable, so readers must handle a missing list.
 */
data class RoleIntroPage(

	@SerializedName("role")
	var role: com.bytedance.rpc.model.kotlin.Role,

	@SerializedName("intro")
	var intro: String,

	@SerializedName("buttons")
	var buttons: List<com.bytedance.rpc.model.kotlin.RoleIntroButton>? = null,

	@SerializedName("title")
	var title: String

) : Serializable
