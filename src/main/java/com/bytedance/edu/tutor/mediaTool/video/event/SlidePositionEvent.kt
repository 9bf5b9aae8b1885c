package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.mediaTool.video.service.SlidePositionType
import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 滑动条位置变化事件
 */
class SlidePositionEvent(val timestamp: Long, val index: Int, val slidePositionType: SlidePositionType) : PlayerEvent
