package com.bytedance.edu.tutor.im.model.model

/**
 * 进入会话后的欢迎语
 */
class EmptyItemModel : ItemModel(), TypingCapable
