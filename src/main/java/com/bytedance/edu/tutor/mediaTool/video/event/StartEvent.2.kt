package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 播放开始事件
 */
class StartEvent : PlayerEvent
