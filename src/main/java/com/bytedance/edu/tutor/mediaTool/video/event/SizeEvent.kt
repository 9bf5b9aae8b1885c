package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 窗口尺寸
class SizeEvent(
    val width: Int, val height: Int
) : PlayerEvent
