package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 重新开始
// 恢复播放
class ResumeEvent : PlayerEvent
