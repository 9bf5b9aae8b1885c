package com.bytedance.edu.tutor.im.model.model

import com.bytedance.edu.tutor.stream.TypingType

/**
 * 前端私有消息结构类
 * @param status 本地消息的消息状态
 * @param localId 本地消息的本地 id
 * @param sortIndex 消息下发的顺序
 */
class ClientMsgState(
    val status: ClientMsgStatus,
    val localId: String? = null,
    val sortIndex: Int = Int.MAX_VALUE,
    val typingType: TypingType = TypingType.UNKNOWN,
    val isTyping: Boolean = false
)
