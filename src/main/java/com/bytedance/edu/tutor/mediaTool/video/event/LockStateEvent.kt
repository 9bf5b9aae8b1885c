package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Lock State
class LockStateEvent(
    val locked: Boolean = true
) : PlayerEvent
