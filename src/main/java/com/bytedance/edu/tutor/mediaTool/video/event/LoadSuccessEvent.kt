package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 加载成功
class LoadSuccessEvent : PlayerEvent
