package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 未读消息事件下发
 */
data class UnreadMsgMeta(
    /**
     * 消息 id
     */
    @SerializedName("message_id")
    var messageId: Long,

    /**
     * 消息 index，在当前会话下有序
     */
    @SerializedName("message_index")
    var messageIndex: Long,
) : Serializable
