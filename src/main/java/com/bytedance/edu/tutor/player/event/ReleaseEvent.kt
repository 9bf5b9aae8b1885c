package com.bytedance.edu.tutor.player.event

// 释放事件
class ReleaseEvent : PlayerEvent
