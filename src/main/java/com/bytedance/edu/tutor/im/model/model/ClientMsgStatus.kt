package com.bytedance.edu.tutor.im.model.model

/**
 * 客户端消息状态定义：除Typing和FinishTyping两个状态外，其余为错误状态
 */
enum class ClientMsgStatus {
    /**
     * 打字结束
     */
    FinishTyping,

    /**
     * 打字中
     */
    Typing,

    /**
     * 打断回答的状态
     */
    Interrupt,

    /**
     * 中台异常
     */
    CQC_ERROR,

    /**
     * 其他异常
     */
    OTHER_ERROR
}
