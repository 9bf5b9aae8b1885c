package com.bytedance.edu.tutor.im.model.model

/**
 * 方便消息插入在流式消息气泡上面
 */
class RenderInfo(
    val renderState: MessageRenderState,
    val clientMsgState: ClientMsgState
)
