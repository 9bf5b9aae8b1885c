package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 播放进度 (ms)
class PlaybackProgressEvent(
    val currentPosition: Long,
    val duration: Long,
    val bufferedPosition: Long
) : PlayerEvent
