package com.bytedance.edu.tutor.mediaTool.video.controller

// 状态管理类
class ToggleState(
    var enabled: Boolean = false,
    var pinned: Boolean = false
)
