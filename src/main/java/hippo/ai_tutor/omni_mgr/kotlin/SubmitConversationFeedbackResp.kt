/*
 * Declares an empty, serializable reply to a feedback submission that carries no properties.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import java.io.Serializable

class SubmitConversationFeedbackResp : Serializable
