package com.bytedance.edu.tutor.im.common.card.mountWidgets

/**
 * 挂件实体
 */
open class BaseMountItemEntity
