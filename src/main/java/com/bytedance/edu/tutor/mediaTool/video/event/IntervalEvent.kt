package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 间隔
class IntervalEvent(
    val interval: Long
) : PlayerEvent
