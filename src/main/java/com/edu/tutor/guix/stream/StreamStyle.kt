package com.edu.tutor.guix.stream

/**
 * 流式输出样式
 */
enum class StreamStyle {

    /**
     *默认样式,普通文本样式
     */
    DEFAULT,
    /**
     * 可流式输出，解析markdown/latex语法
     */
    STREAM,

    /**
     * 不可流式输出,markdown/latex群模式，launguage-tag列表模式
     */
    RICHTEXT
}
