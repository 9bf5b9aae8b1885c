package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 场景切换完成
class SceneSwitchedEvent : LLMSessionEvent
