package com.bytedance.edu.tutor.im.common.util

import hippo.message.ai_tutor_im.conversation.kotlin.ShowInPlaceholder

/**
 * 会话展示信息
 */
class ConversationDisplayInfo(
    val conversation: com.bytedance.im.core.history.Conversation,
    val showInPlaceholder: ShowInPlaceholder?,
    val userCanInput: Boolean,
    val anchorMsgId: Long?,
    val hasGuideQaEntrance: Boolean,
)
