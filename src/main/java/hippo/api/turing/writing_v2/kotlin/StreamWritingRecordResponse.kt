/*
 * Returns one tab body with its status info; both properties are required and have no defaults.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StreamWritingRecordResponse(
	
	@SerializedName("tab_body")
	var tabBody: WritingTabBody,
	
	@SerializedName("status_info")
	var statusInfo: com.edu.k12.hippo.model.kotlin.StatusInfo
) : Serializable
