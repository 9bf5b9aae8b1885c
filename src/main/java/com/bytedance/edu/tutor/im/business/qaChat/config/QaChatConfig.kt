package com.bytedance.edu.tutor.im.business.qaChat.config

/**
 * Layout and conversation facts that a page hosting a Q&A chat gives the chat it hosts.
 */
interface QaChatConfig {

    fun getBottomBarHeight(conversationId: Long): Int

    fun hasConversation(conversationId: Long): Boolean
}
