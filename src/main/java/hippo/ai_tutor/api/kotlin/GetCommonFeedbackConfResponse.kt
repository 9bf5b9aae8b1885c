/*
 * Response carrying the feedback option configuration used for common conversations.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.conversation.kotlin.CommonFeedbackConf

import java.io.Serializable

/**
 * conversationConf may be null, while statusInfo is required.
 */
data class GetCommonFeedbackConfResponse( 
	//配置
    @SerializedName("conversation_conf")
	var conversationConf: CommonFeedbackConf? = null,
    @SerializedName("status_info")
	var statusInfo: StatusInfo
): Serializable
