/*
 * Groups three required Long identifiers, each read and written under its snake_case JSON key by
 * Gson.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TutorParam(
	@SerializedName("search_id")
	var searchId: Long,

	@SerializedName("res_id")
	var resId: Long,

	@SerializedName("user_id")
	var userId: Long
) : Serializable
