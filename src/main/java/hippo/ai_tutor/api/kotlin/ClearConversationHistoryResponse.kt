/*
 * Clear-history response holding only the status_info object, mapped by Gson.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ClearConversationHistoryResponse(
	@SerializedName(value = "status_info")
	var statusInfo: StatusInfo,
) : Serializable
