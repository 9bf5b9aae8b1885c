package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 回复已全部下发（PUSHED 类型的回复结束）
data class ReplyEndPushedEvent(
    val noContent: Boolean
) : LLMSessionEvent
