/*
 * One import failure: the query's id, its cover title and the reason text, mapped for Gson.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FailedImportItem(
	@SerializedName("query_id")
	var queryId: Long,
	@SerializedName("cover_title")
	var coverTitle: String,
	@SerializedName("reason")
	var reason: String,
) : Serializable
