/*
 * Request body for triggering a greeting message in a conversation.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.conversation.kotlin.GuideAction
import java.io.Serializable

/**
 * Biz params and conversation id are required; the guide action is optional and defaults to null.
 */
data class TriggerGreetingMessageRequest(
    @SerializedName("biz_params")
    var bizParams: BizParams,
    @SerializedName("conversation_id")
    var conversationId: Long,
    @SerializedName("guide_action")
    var guideAction: GuideAction? = null
) : Serializable {
}
