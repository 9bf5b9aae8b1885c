package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Count
class CountEvent(
    val count: Long
) : PlayerEvent
