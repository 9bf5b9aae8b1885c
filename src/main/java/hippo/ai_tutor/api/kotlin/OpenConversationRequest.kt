/*
 * Request to open a conversation: the business parameters are required, while the conversation id,
 * pre-conversation items, both flags and the cold-start push id are optional.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.conversation.kotlin.PreConversationItem
import java.io.Serializable

/**
 * The Boolean flags are nullable, so leaving one unset keeps it null rather than false.
 */
data class OpenConversationRequest(
  @SerializedName("biz_params")
  var bizParams: BizParams,

  @SerializedName("conversation_id")
  var conversationId: Long? = null,

  @SerializedName("pre_items")
  var preItems: List<PreConversationItem>? = null,

  @SerializedName("need_pre_content")
  var needPreContent: Boolean? = null,

  @SerializedName("omit_greeting")
  var omitGreeting: Boolean? = null,

  @SerializedName("cold_start_push_id")
  var coldStartPushId: Long? = null,
) : Serializable
