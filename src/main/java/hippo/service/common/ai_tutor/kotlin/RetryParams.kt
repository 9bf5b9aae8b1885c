/*
 * Holds the target user message, the message this retry changes, the conversation and a scene code
 * for a retry request; Gson maps each field to its snake_case key.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RetryParams(
    /**
     * 重试目标用户消息 ID
     */
    @SerializedName("retry_user_msg_id")
    var retryUserMsgId: Long? = null,
    /**
     * 本次重试对话修改的消息 ID
     */
    @SerializedName("retry_modify_msg_id")
    var retryModifyMsgId: Long? = null,
    /**
     * 对话 ID
     */
    @SerializedName("conv_id")
    var convId: Long? = null,
    /**
     * 重试场景
     */
    @SerializedName("retry_scene")
    var retryScene: Int? = null
) : Serializable
