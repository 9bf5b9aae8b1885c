/*
 * UNKNOWN uses -1, keeping it apart from the two real typing modes.
 */
package com.bytedance.edu.tutor.stream

/**
 * 打字类型数据
 */
enum class TypingType(val value: Int) {
    UNKNOWN(-1),
    NORMAL(0),
    THINKING(1),
}
