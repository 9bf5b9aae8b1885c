/*
 * Factory exposed to Java as ConversationDelegateFactory; it returns an InitConversationDelegate
 * for a tag.
 */
@file:JvmName("ConversationDelegateFactory")

package com.bytedance.edu.tutor.im.business.chatTab.conversation

fun create(tag: String): ConversationInitializer {
  return InitConversationDelegate(tag)
}
