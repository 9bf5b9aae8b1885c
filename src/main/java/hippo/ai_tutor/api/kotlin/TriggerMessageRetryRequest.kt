/*
 * Request body asking to retry the message identified by retryMsgId within the given conversation.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import java.io.Serializable

/**
 * Only retryScene is optional, defaulting to null.
 */
data class TriggerMessageRetryRequest(
    @SerializedName("biz_params")
    var bizParams: BizParams,
    @SerializedName("conversation_id")
    var conversationId: Long,
    @SerializedName("retry_msg_id")
    var retryMsgId: Long,
    @SerializedName("retry_scene")
    var retryScene: Int? = null
) : Serializable {
}
