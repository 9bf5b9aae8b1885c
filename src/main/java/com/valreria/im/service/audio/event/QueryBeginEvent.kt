package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 用户开始说话：识别出语音，带本轮问题与识别任务的 id
data class QueryBeginEvent(
    val questionId: String?,
    val asrTaskId: String?
) : LLMSessionEvent
