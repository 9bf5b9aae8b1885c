package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 跳转到指定位置
 */
class SetPositionEvent(val position: Long) : PlayerEvent
