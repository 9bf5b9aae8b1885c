package com.edu.tutor.guix.stream

/**
 * 流式输出状态
 */
enum class StreamStatus {

    /**
     *默认状态，准备就绪状态
     */
    DEFAULT,
    /**
     * 流式渲染开始或处于渲染中
     */
    PLAYING,

    /**
     * 流式暂停
     */
    PAUSED,

    /**
     *流式输出完毕
     */
    STOP
}
