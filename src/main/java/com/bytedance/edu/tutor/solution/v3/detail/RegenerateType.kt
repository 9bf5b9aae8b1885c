package com.bytedance.edu.tutor.solution.v3.detail

/**
 * Reasons a regenerate is requested; each constant's comment names its trigger.
 */
enum class RegenerateType() {
    // 失败重试
    ERROR_RETRY,
    // 返回修改框选
    MODIFY_BOX,
    // 模型切换
    SWITCH_MODEL,
    // 懒展开
    LAZY_LOAD,
    // 认证切换
    SWITCH_CERTIFY
}
