/*
 * Lists typing lifecycle events, each with the string name used for tracking.
 */
package com.bytedance.edu.tutor.stream

/**
 * 打字机埋点干预数据
 */
enum class TypingEvent(val event: String) {
    TYPING_START("typing_start"),
    TYPING_FINISH("typing_finish"),
    TYPING_INTERRUPT("typing_interrupt"),
    TYPING_PAUSE("typing_pause"),
}
