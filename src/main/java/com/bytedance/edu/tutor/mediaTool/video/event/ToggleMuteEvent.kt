package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

/**
 * 静音
 */
class ToggleMuteEvent(val enabled: Boolean) : PlayerEvent
