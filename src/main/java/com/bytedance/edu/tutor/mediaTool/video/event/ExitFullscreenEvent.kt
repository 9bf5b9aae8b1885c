package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 退出全屏
class ExitFullscreenEvent : PlayerEvent
