/*
 * Request body for clearing one conversation's history; Gson reads and writes each field under its
 * snake_case JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import java.io.Serializable

data class ClearConversationHistoryRequest(
	// 会话id
	@SerializedName(value = "conversation_id")
	var conversationId: Long,
	// 请求参数
	@SerializedName(value = "biz_params")
	var bizParams: BizParams,
) : Serializable
