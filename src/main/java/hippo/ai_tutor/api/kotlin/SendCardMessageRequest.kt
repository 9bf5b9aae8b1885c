/*
 * Gson-mapped request that sends a card message into a conversation; the sender type, conversation
 * id, integer card type and content string have no defaults and must be supplied.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.conversation.kotlin.Intention

import java.io.Serializable

/**
 * Defaults leave the business unique id, reply message id, business params, intent and ext map
 * null, so callers pass only what applies; bizParam is read and written under the JSON key
 * BizParam.
 */
data class SendCardMessageRequest(
        //发送者类型
        @SerializedName("send_user_type")
        var sendUserType: SendUserType,
        //会话id
        @SerializedName("conversation_id")
        var conversationId: Long,
        //业务唯一id
        @SerializedName("biz_unique_id")
        var bizUniqueId: String? = null,
        //回复的消息Id
        @SerializedName("reply_message_id")
        var replyMessageId: Long? = null,
        //业务参数
        @SerializedName("BizParam")
        var bizParam: BizParams? = null,
        //用户意图
        @SerializedName("intend")
        var intend: Intention? = null,
        @SerializedName("ext")
        var ext: Map<String, String>? = null,
        @SerializedName("card_type")
        var cardType: Int,
        @SerializedName("content")
        var content: String
)  : Serializable {
}
