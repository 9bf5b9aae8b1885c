/*
 * Carries a conversation feedback submission, which Gson serializes under the snake_case keys
 * named in each annotation.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import hippo.service.common.ai_tutor.kotlin.BizParams

import java.io.Serializable

/**
 * Only bizParams, conversationId and feedbackDetail are required; the seven other properties
 * default to null. Here rtcCallId is a String, while StartCallResponse holds it as a Long.
 */
data class SubmitConversationFeedbackReq(
	@SerializedName("biz_params")
	var bizParams: BizParams,

	@SerializedName("conversation_id")
	var conversationId: Long,

	@SerializedName("feedback_detail")
	var feedbackDetail: FeedbackDetail,

	@SerializedName("message_id")
	var messageId: Long? = null,

	@SerializedName("type")
	var type: FeedbackType? = null,

	@SerializedName("call_id")
	var callId: String? = null,

	@SerializedName("rtc_call_id")
	var rtcCallId: String? = null,

	@SerializedName("tutor_id")
	var tutorId: Long? = null,

	@SerializedName("user_id")
	var userId: Long? = null,

	@SerializedName("device_id")
	var deviceId: Long? = null

) : Serializable
