package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.conversation.kotlin.RealtimeCallConf
import java.io.Serializable

/**
 * AiTutor实时通话配置的响应
 * @param conversationConf 通话配置
 * @param statusInfo 错误码和错误信息
 */
data class GetRealtimeCallConfResponse(
    @SerializedName("conversation_conf")
    var conversationConf: RealtimeCallConf? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
