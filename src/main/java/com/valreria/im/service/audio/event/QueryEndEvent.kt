package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

// 用户说完：本轮时长、上轮回复耗时、是否无内容与安抚等待时间
data class QueryEndEvent(
    val userDuration: Long,
    val lastRespCostTime: Long?,
    val noContent: Boolean,
    val comfortWaitTime: Long
) : LLMSessionEvent
