package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 控制显隐事件
 *
 * [position] 控制的View位置
 */
class ControlVisibilityEvent(
    val enabled: Boolean,
    val position: Int
) : PlayerEvent
