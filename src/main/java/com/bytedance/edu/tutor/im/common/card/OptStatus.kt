package com.bytedance.edu.tutor.im.common.card

/**
 * 引导气泡类型枚举
 */
enum class OptStatus {
    /**
     * 正常气泡类型
     */
    NORMAL,

    /**
     * 消失类型(点击后消失)
     */
    DISAPPEAR,

    /**
     * 变灰类型(点击后变灰)
     */
    GRAY,
}
