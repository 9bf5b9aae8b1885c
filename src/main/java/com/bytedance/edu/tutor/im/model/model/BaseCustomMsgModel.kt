package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType

/**
 * Im自定义消息基类
 */
open class BaseCustomMsgModel(
    /**
     * 云端下发的消息卡片类型
     */
    val serverCardType: CardType = CardType.Unknown,
    /**
     * 云端渲染结构
     */
    open val serverContent: Any? = null
)
