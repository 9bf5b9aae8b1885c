package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 点击跳转
class SeekClickEvent : PlayerEvent
