package com.bytedance.edu.tutor.typing.mpc

/**
 * 打字策略枚举
 */
enum class TypingStrategy(val value: Int) {
    /**
     * value is sent as the strategy field of the score event, so keep the numbers stable.
     */
    UNIFORM(1),     // 匀速打字
    ADAPTIVE(2)     // 自适应打字
}
