package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.util.SystemControlType
import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 系统（亮度、声音）变更
 */
class SystemControlEvent(val controlType: SystemControlType, val level: Float) : PlayerEvent
