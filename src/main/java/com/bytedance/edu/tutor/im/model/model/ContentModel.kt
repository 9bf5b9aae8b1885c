package com.bytedance.edu.tutor.im.model.model

/**
 * IM消息模型系的基类
 */
open class ContentModel: BaseModel()
