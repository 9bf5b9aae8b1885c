package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// FullScreen
class FullScreenEvent(
    val enabled: Boolean
) : PlayerEvent
