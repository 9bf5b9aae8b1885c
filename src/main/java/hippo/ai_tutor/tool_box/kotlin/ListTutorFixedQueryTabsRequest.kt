/*
 * Single required flag, need_online_content_count, with no default, so every caller must set it.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListTutorFixedQueryTabsRequest(
	@SerializedName("need_online_content_count")
	var needOnlineContentCount: Boolean,
) : Serializable
