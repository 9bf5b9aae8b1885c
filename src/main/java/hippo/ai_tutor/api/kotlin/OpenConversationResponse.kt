package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.conversation.kotlin.ConversationConf
import hippo.api.ai_tutor.conversation.kotlin.GeneralVisionInfo
import hippo.api.ai_tutor.conversation.kotlin.GuideQaInfo
import hippo.api.ai_tutor.conversation.kotlin.UnreadMsgMeta

import java.io.Serializable

data class OpenConversationResponse(
    @SerializedName("conversation_id")
    var conversationId : Long? = null,
    /**
     * conversation's config
     */
    @SerializedName("conversation_conf")
    var conversationConf : ConversationConf? = null,
    /**
     * list of messages that have not been read yet, in this conversation
     */
    @SerializedName("unread_msgs")
    var unreadMsgs : List<UnreadMsgMeta>? = null,
    @SerializedName("guide_qa_info")
    var guideQaInfo : GuideQaInfo? = null,
    /**
     * max index of message in current conversation
     */
    @SerializedName("latest_message_index")
    var latestMessageIndex : Long? = null,
    @SerializedName("show_upgrade_guide")
    var showUpgradeGuide : Boolean? = null,
    @SerializedName("general_vision_info")
    var generalVisionInfo : GeneralVisionInfo? = null,
    /**
     * max index of message in current round
     */
    @SerializedName("current_round_latest_message_index")
    var currentRoundLatestMessageIndex : Long? = null,
    @SerializedName("status_info")
    var statusInfo : StatusInfo
) : Serializable {
}
