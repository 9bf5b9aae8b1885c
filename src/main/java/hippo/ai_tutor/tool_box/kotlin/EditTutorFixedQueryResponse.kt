/*
 * Edit result carrying a success flag and failure reason under snake_case JSON names.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EditTutorFixedQueryResponse(
	@SerializedName("success")
	var success: Boolean,
	@SerializedName("fail_reason")
	var failReason: String,
) : Serializable
