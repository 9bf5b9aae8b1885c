/*
 * Pairs a role with its introduction text, read from the role and introduction JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoleItem(

	@SerializedName("role")
	var role: com.bytedance.rpc.model.kotlin.Role,

	@SerializedName("introduction")
	var introduction: String
) : Serializable
