package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 增量偏移值
class OffsetEvent(val offsetMs: Long) : PlayerEvent
