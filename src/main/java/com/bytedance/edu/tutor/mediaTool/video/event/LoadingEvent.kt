package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Loading
class LoadingEvent(
    val enabled: Boolean = false
) : PlayerEvent
