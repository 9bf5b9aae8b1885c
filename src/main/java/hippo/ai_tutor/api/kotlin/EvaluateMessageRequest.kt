/*
 * Request to evaluate one message, located by message and conversation ids, with integer label
 * codes and optional free text.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import java.io.Serializable

/**
 * customEvaluate defaults to null, and default Gson then leaves its key out when serializing.
 */
data class EvaluateMessageRequest(
	// 请求参数
	@SerializedName(value = "biz_params")
	var bizParams: BizParams,
	// 消息id
	@SerializedName(value = "message_id")
	var messageId: Long,
	// 会话id
	@SerializedName(value = "conversation_id")
	var conversationId: Long,
	// 评价标签
	@SerializedName(value = "evaluate_label")
	var evaluateLabel: List<Int>,
	// 自定义评价
	@SerializedName(value = "custom_evaluate")
	var customEvaluate: String? = null,
) : Serializable
