package com.valreria.im.service.audio.event

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 回复的一段：文本回复带 replyTextBody，句子（音频）回复带 audioContent
data class ChildReplyEvent(
    val childReplyType: VuiCmd.ChildReplyType,
    val replyTextBody: ReplyTextBody? = null,
    val audioContent: AudioContentEvent? = null,
    val replyStage: VuiCmd.ReplyStage?
) : LLMSessionEvent
