/*
 * Filter set for listing TutorFixedQuery items; every field defaults to null, so Gson's default
 * output omits unset filters, and orderBy takes a TutorFixedQueryOrderBy.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListTutorFixedQueryRequest(
	@SerializedName("title")
	var title: String? = null,
	@SerializedName("query_type")
	var queryType: List<Int>? = null,
	@SerializedName("status")
	var status: List<Int>? = null,
	@SerializedName("query_ids")
	var queryIds: List<Long>? = null,
	@SerializedName("tab_ids")
	var tabIds: List<Long>? = null,
	@SerializedName("order_by")
	var orderBy: TutorFixedQueryOrderBy? = null,
) : Serializable
