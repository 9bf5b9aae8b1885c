package com.bytedance.edu.tutor.player.event

import androidx.lifecycle.Lifecycle

// Lifecycle事件
class LifecycleEvent(val event: Lifecycle.Event) : PlayerEvent
