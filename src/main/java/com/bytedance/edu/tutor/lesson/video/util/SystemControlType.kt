/*
 * Tells which system setting a control adjusts, with OTHER for the rest.
 */
package com.bytedance.edu.tutor.lesson.video.util

/**
 * 控制器类型：亮度、音量及其他
 */
enum class SystemControlType {
    BRIGHTNESS,
    VOLUME,
    OTHER
}
