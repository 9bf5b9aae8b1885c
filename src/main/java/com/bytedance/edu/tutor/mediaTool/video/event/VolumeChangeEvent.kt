package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 音量键变更事件
class VolumeChangeEvent(val value: Float) : PlayerEvent
