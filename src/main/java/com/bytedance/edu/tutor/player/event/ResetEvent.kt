package com.bytedance.edu.tutor.player.event

// 重置事件
class ResetEvent : PlayerEvent
