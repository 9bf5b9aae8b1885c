package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 识别结果更新（中间或最终结果）
data class QueryUpdateEvent(
    val asrResultInfo: AsrResult?
) : LLMSessionEvent
