package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Replay
class ReplayEvent(
    val enabled: Boolean
) : PlayerEvent
