package com.bytedance.edu.tutor.player.event

// 事件基类
interface PlayerEvent
