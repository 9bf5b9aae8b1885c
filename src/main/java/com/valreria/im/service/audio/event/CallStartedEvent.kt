package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 整个通话开始
class CallStartedEvent : LLMSessionEvent
