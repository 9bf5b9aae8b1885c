package com.bytedance.edu.tutor.im.model.model

/**
 * 描述消息渲染的状态
 */
enum class MessageRenderState {
    /**
     * 流式渲染
     */
    Streaming,

    /**
     * 非流式渲染
     */
    NoStreaming,

    /**
     * 被打断状态
     */
    Interrupted
}
