package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 时长
class DurationEvent(
    val duration: Long
) : PlayerEvent
