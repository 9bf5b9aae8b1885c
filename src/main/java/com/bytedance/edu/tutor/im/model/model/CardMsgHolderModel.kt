package com.bytedance.edu.tutor.im.model.model

/**
 * Card类消息组装内容布局
 */
class CardMsgHolderModel(val cardMsg: BaseCardMsg) : ContentModel()
