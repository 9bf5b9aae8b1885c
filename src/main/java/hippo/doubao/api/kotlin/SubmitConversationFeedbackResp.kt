/*
 * Holds only the status_info object of a feedback reply, bound to its JSON key through Gson.
 */
package hippo.doubao.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitConversationFeedbackResp(
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
