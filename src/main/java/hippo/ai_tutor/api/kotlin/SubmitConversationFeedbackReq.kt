/*
 * Carries a user's feedback on a tutoring conversation as a Serializable request body, with each
 * property mapped by Gson to its snake_case JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import java.io.Serializable

/**
 * The first three fields must be given; the rest default to null. rtcCallId is a String here,
 * unlike the Long in StartCallResponse.
 */
data class SubmitConversationFeedbackReq(
  @SerializedName("biz_params") var bizParams: BizParams,
  @SerializedName("conversation_id") var conversationId: Long,
  @SerializedName("feedback_detail") var feedbackDetail: FeedbackDetail,
  @SerializedName("message_id") var messageId: Long? = null,
  @SerializedName("type") var type: FeedbackType? = null,
  @SerializedName("call_id") var callId: String? = null,
  @SerializedName("rtc_call_id") var rtcCallId: String? = null,
  @SerializedName("tutor_id") var tutorId: Long? = null
) : Serializable
