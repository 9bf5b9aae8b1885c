package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 进入全屏
class EnterFullscreenEvent : PlayerEvent
