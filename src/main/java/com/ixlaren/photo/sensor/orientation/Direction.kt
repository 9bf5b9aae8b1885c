package com.ixlaren.photo.sensor.orientation

/**
 * 方向枚举（根据设备方向定义）
 */
enum class Direction(val degree: Int) {
    VERTICAL(0),       // 正常竖屏方向 (0度)
    LEFT_HORIZONTAL(270),   // 左横屏方向 (270度)
    RIGHT_HORIZONTAL(90),   // 右横屏方向 (90度)
    VERTICAL_INVERSE(180),    // 竖屏倒置方向 (180度)
    /**
     * UNKNOWN shares degree 0 with VERTICAL, so degree alone cannot distinguish them.
     */
    UNKNOWN(0)         // 未知方向
}
