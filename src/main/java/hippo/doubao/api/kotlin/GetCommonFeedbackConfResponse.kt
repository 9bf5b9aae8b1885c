/*
 * Response pairing an optional common feedback configuration with status info. Gson maps the
 * snake_case keys, and the configuration defaults to null when it is not supplied.
 */
package hippo.doubao.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.doubao.conversation.kotlin.CommonFeedbackConf

import java.io.Serializable

data class GetCommonFeedbackConfResponse(@SerializedName("conversation_conf")
                                         var conversationConf: CommonFeedbackConf? = null,
                                         @SerializedName("status_info")
                                         var statusInfo: StatusInfo) : Serializable
