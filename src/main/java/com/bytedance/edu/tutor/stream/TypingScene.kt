/*
 * The scene is identified by its integer value, not by the constant name.
 */
package com.bytedance.edu.tutor.stream

/**
 * 上报打字机速度到apm，用来区分是答案解析环节，还是chat环节
 */
enum class TypingScene(val value: Int) {
    Chat(0),
    Solution(1),
}
