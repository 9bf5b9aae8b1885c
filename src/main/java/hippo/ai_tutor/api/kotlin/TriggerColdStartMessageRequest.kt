/*
 * Request body for triggering a cold-start message in a conversation, with Gson writing each
 * property under its snake_case key.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import java.io.Serializable

/**
 * Conversation id and biz params are required; both push ids default to null.
 */
data class TriggerColdStartMessageRequest(
    @SerializedName("conversation_id")
    var conversationId: Long,
    @SerializedName("cold_start_push_id")
    var coldStartPushId: Long? = null,
    @SerializedName("biz_params")
    var bizParams: BizParams,
    @SerializedName("push_id")
    var pushId: Long? = null
) : Serializable {
}
