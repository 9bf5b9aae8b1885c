package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 解锁
class UnlockScreenEvent : PlayerEvent
