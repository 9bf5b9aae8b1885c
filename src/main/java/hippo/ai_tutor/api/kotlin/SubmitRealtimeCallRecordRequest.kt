/*
 * Reports one step of a realtime voice call, tied to its call and conversation, as a Gson-mapped
 * request.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.RealtimeCallStep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so any subset can be set.
 */
data class SubmitRealtimeCallRecordRequest(
  /**
   * 语音通话会话 ID
   */
  @SerializedName("call_id") var callId: String? = null,
  /**
   * 关联的会话 ID
   */
  @SerializedName("conversation_id") var conversationId: Long? = null,
  /**
   * 语音通话状态
   */
  @SerializedName("step") var step: RealtimeCallStep? = null
) : Serializable
