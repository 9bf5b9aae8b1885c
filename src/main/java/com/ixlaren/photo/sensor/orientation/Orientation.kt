package com.ixlaren.photo.sensor.orientation

/**
 * 方向枚举（根据设备方向定义）
 */
enum class Orientation(val value: Float) {
    /**
     * Values run 0 to 3. Unlike Direction, LEFT here is 1 and RIGHT is 3.
     */
    VERTICAL(0f),       // 正常竖屏方向
    LEFT(1f),   // 左横屏方向
    VERTICAL_INVERSE(2f),    // 竖屏倒置方向
    RIGHT(3f),   // 右横屏方向
}
