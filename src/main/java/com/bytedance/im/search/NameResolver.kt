/*
 * Supplies display text for user ids, messages and conversations, which the sync code stores as
 * search text.
 */
package com.bytedance.im.search

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ImMessage

interface NameResolver {

    fun resolveName(id: Long): String

    fun resolveMessageName(msg: ImMessage): String

    fun resolveConversationName(conversation: Conversation): String
}
