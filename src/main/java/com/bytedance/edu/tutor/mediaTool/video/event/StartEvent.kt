package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * Has no payload, so only its type sets it apart from PlayEvent and ResumeEvent.
 * 播放开始事件
 */
class StartEvent : PlayerEvent
