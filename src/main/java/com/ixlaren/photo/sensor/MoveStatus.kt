package com.ixlaren.photo.sensor

/**
 * 状态枚举定义，表示设备运动状态的变化
 */
enum class MoveStatus {
    /**
     * START holds only until the first sample; each other value names the last transition.
     */
    START,              // 初始状态，未开始检测
    START_TO_MOVE,      // 从初始状态转为移动状态
    START_TO_STATIC,    // 从初始状态转为静止状态
    MOVE_TO_STATIC,     // 从移动状态转为静止状态
    MOVE_TO_MOVE,       // 保持移动状态
    STATIC_TO_STATIC,   // 保持静止状态
    STATIC_TO_MOVE      // 从静止状态转为移动状态
}
