package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 模态（音频/视频）切换完成
class ModalSwitchedEvent : LLMSessionEvent
