package com.bytedance.edu.tutor.im.common.card.widgets

/**
 * Display states of the think section; INIT marks a reset.
 */
enum class ThinkUIState {
    INIT,     // 重置状态
    COMPRESS, // 收缩
    EXPAND,   // 展开
    COLLAPSE  // 折叠
}
