/*
 * Carries the tab list as TutorFixedQueryTab entries under the JSON key tabs.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListTutorFixedQueryTabsResponse(
	@SerializedName("tabs")
	var tabs: List<TutorFixedQueryTab>,
) : Serializable
