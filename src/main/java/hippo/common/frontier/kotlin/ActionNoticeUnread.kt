package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionNoticeUnread(@SerializedName("unread_count") var unreadCount :Int,
                              @SerializedName("action_time") var actionTime :Long,
                              @SerializedName("non_numeric") var nonNumeric:Boolean) :Serializable
