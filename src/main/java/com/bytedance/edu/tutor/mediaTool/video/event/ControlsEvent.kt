package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Controls
class ControlsEvent(
    val showControls: Boolean = true,
    val showTitle: Boolean = false
) : PlayerEvent
