/*
 * Asks for a single TutorFixedQuery's details by its query_id.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetTutorFixedQueryInfoRequest(
	@SerializedName("query_id")
	var queryId: Long,
) : Serializable
