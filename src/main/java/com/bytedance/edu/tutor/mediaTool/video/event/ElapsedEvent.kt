package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 进度
class ElapsedEvent(
    val elapsed: Long
) : PlayerEvent
