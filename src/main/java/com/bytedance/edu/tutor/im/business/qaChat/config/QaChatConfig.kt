package com.bytedance.edu.tutor.im.business.qaChat.config

import hippo.api.turing.question_search.detection.kotlin.ReasoningType

/**
 * Layout and conversation facts that a page hosting a Q&A chat gives the chat it hosts.
 */
interface QaChatConfig {

    fun getBottomBarHeight(conversationId: Long): Int

    fun hasConversation(conversationId: Long): Boolean

    /** How the answer of the given result is reasoned; a page without reasoning modes has none. */
    fun getReasoningType(resId: Long): ReasoningType? = null
}
