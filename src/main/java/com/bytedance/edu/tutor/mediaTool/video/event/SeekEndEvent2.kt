package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 主动发送的 SeekEndEvent
 */
class SeekEndEvent2 : PlayerEvent
