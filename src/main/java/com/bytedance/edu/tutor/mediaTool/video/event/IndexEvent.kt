package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Index
class IndexEvent(
    val index: Long
) : PlayerEvent
