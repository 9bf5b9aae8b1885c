package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 消息内容实体
 */
data class MessageContent(
    @SerializedName("msg_items")
    var msgItems: List<List<MsgItem>> // 双层嵌套结构
) : Serializable
