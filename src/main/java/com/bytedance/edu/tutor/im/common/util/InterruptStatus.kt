/*
 * Enum with three values, UNKNOWN plus the two visibility choices SHOW and HIDE.
 */
package com.bytedance.edu.tutor.im.common.util

// 消息打断展示状态
enum class InterruptStatus {
    UNKNOWN,
    SHOW,
    HIDE
}
