package com.bytedance.edu.tutor.solution.solution_v2.widget

/**
 * 可视化状态
 */
enum class VisibleState {
    /**
     * Only two states exist, named after the lifecycle callbacks.
     */
    ONRESUME, // 可见状态
    ONPAUSE // 不可见状态
}
