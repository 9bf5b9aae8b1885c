package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.au

/**
 * Passes the three arguments to au in the same order, with defaults of true and false.
 */
class ConversationRequest(
    conversationId: String,
    autoGetConversationIfNotExist: Boolean = true,
    shouldSend: Boolean = false
) : au(
    conversationId,
    autoGetConversationIfNotExist,
    shouldSend
) {
    /** A failed cold start brings no card message, so the newest kept page is listed again. */
    fun onColdBootFailed() = e()
}
