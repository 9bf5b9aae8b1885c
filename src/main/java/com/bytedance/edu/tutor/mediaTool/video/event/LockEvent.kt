package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// Lock
class LockEvent(
    val visible: Boolean
) : PlayerEvent
