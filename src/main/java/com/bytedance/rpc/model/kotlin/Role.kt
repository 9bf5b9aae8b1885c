/*
 * Holds a role's id, name and profile image, mapped from snake_case JSON keys by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * profileImage uses an Image type from another package, not this package's Image.
 */
data class Role(

	@SerializedName("role_id")
	var roleId: Long,

	@SerializedName("role_name")
	var roleName: String,

	@SerializedName("profile_image")
	var profileImage: com.edu.k12.hippo.model.kotlin.Image
) : Serializable
