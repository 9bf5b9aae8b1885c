package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 回复开始
class ReplyBeginEvent : LLMSessionEvent
