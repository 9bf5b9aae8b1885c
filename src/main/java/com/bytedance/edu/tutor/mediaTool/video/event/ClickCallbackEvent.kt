package com.bytedance.edu.tutor.mediaTool.video.event

import com.bytedance.edu.tutor.player.event.PlayerEvent

// 单击回调
class ClickCallbackEvent(val callback: (() -> Boolean)? = null) : PlayerEvent
