package com.bytedance.edu.tutor.player.event

// 播放完成事件
class CompleteEvent : PlayerEvent
