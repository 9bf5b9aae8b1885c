/*
 * Wraps a single TutorFixedQuery returned under the JSON key query_detail.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetTutorFixedQueryInfoResponse(
	@SerializedName("query_detail")
	var queryDetail: TutorFixedQuery,
) : Serializable
