package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 播放标志
class PlaybackFlagsEvent(
    val muted: Boolean = false, val looping: Boolean = false,
    val autoPlay: Boolean = true
) : PlayerEvent
