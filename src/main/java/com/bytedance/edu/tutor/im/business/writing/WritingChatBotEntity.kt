/*
 * Holder for a writing bot's title, ids, message content, business params, input hint, focus flag
 * and page name.
 */
package com.bytedance.edu.tutor.im.business.writing

import hippo.api.ai_tutor.biz.kotlin.BizParams

data class WritingChatBotEntity(
    var title: String? = null,
    var entryId: String? = null,
    var conversationId: String? = null,
    var messageContent: String? = null,
    val bizParams: BizParams? = null,
    val hintText: String? = null,
    val isInputFocus: Boolean? = false,
    val pageName: String? = null
)
