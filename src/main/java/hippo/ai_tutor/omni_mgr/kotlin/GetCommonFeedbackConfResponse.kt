package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import hippo.service.common.ai_tutor.kotlin.CommonFeedbackConf
import java.io.Serializable

/**
 * Wraps an optional CommonFeedbackConf read from the conversation_conf key. It stays null when
 * that key is absent.
 */
data class GetCommonFeedbackConfResponse(
    @SerializedName("conversation_conf") var conversationConf: CommonFeedbackConf? = null,
) : Serializable
