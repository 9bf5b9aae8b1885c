/*
 * Holds the three values produced by opening a conversation, returned with a possible error by
 * IMService.openConversation.
 */
package com.bytedance.edu.tutor.imservice

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ConversationIdentifier
import com.bytedance.im.core.history.au

class ConversationBundle(
    val conversation: Conversation,
    val conversationModel: ConversationIdentifier,
    val messageModel: au,
)
