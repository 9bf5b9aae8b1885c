package com.bytedance.edu.tutor.im.model.model

/**
 * IM SDK的消息模型，一个消息模型可能对应一个气泡内容
 */
open class BaseModel
