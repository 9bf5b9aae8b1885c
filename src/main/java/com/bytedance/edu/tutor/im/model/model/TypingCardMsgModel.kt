package com.bytedance.edu.tutor.im.model.model

import com.bytedance.edu.tutor.stream.TypingType

/**
 * 模拟打字机消息模型
 */
class TypingCardMsgModel(
    val cardMsg: BaseCardMsg,
    val scale : Float = 1f,
    val enabled: Boolean = false,
    val callback: (TypingType, String) -> Int?
) : ItemModel(), TypingCapable
