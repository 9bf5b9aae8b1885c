package com.bytedance.edu.tutor.im.common.card

/**
 * No explicit values, so ordinal and compareTo follow declaration order. Reordering entries
 * changes both.
 */
enum class ClientMsgStatus {
    FinishTyping, // 打完字已完整
    Typing, // 正在打字中
    Interrupt, // 被打断
    CQC_ERROR, // 解析错误
    OTHER_ERROR // 其他错误
}
