/*
 * Carries a streaming writing-record request: a required context token, plus a tab key and
 * regeneration requirement that default to null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StreamWritingRecordRequest(
	
	@SerializedName("context_token")
	var contextToken: String,
	
	@SerializedName("tab_key")
	var tabKey: WritingTabKey? = null,
	
	@SerializedName("regen_requirement")
	var regenRequirement: String? = null
) : Serializable
