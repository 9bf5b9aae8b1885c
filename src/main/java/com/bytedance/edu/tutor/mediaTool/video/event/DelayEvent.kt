package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 延迟执行事件
class DelayEvent(val delay: Long) : PlayerEvent
