package com.bytedance.edu.tutor.im.model.model

/**
 * IM会话气泡的基类
 */
open class ItemModel : BaseModel()
