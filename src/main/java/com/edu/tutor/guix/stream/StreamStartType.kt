package com.edu.tutor.guix.stream

/**
 * 流式输出启动类型
 */
enum class StreamStartType {
    /**
     * 不指定
     */
    DEFAULT,

    /**
     * 从开头流式显示
     */
    START,

    /**
     * 从当前位置开始流式显示
     */
    END,
}
