package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 缩放
class ScaleEvent(val scale: Float) : PlayerEvent
