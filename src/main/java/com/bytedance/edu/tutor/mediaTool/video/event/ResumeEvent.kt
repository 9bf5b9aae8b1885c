package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 重新开始
class ResumeEvent : PlayerEvent
