package com.bytedance.edu.tutor.player.event

// 准备事件
class PrepareEvent : PlayerEvent
