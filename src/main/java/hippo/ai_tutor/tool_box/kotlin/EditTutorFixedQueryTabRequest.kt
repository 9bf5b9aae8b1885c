/*
 * Tab edit request keyed by tabId; a null tabName or index is dropped by Gson's default output.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EditTutorFixedQueryTabRequest(
	@SerializedName("tab_id")
	var tabId: Long,
	@SerializedName("tab_name")
	var tabName: String? = null,
	@SerializedName("index")
	var index: Int? = null,
) : Serializable
