/*
 * Returns TutorFixedQuery items as a list under the JSON key query_items.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListTutorFixedQueryResponse(
	@SerializedName("query_items")
	var queryItems: List<TutorFixedQuery>,
) : Serializable
