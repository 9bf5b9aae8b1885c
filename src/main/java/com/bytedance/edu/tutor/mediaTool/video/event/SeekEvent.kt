package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 跳转进度要执行的通知
 */
open class SeekEvent(val position: Long, val fromUser: Boolean) : PlayerEvent
