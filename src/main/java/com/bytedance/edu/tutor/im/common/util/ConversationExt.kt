/*
 * Reads display switches from a conversation's setting ext map, whose values are strings. The two
 * flags are true only for text that parses to 1, and the anchor id is null unless its entry parses
 * as a Long.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.log.Logger2

fun com.bytedance.im.core.history.Conversation.isUserCanInput(): Boolean {
    val value = settingInfo?.ext?.get("a:user_can_input")
    Logger2.debug("ConversationExt", "userCanInput conversationId=${this.conversationId} origin=$value")
    return value?.toIntOrNull() == 1
}

fun com.bytedance.im.core.history.Conversation.getAnchorMsgId(): Long? {
    return settingInfo?.ext?.get("a:anchor_msg_id")?.toLongOrNull()
}

fun com.bytedance.im.core.history.Conversation.hasGuideQaEntrance(): Boolean {
    val origin = settingInfo?.ext?.get("a:guide_qa_entrance")
    Logger2.debug("ConversationExt", "hasGuideQaEntrance conversationId=${this.conversationId} origin=$origin")
    return origin?.toIntOrNull() == 1
}
