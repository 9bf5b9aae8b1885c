package com.bytedance.edu.tutor.wrongquestion

/**
 * Reordering these constants changes their ordinal and compareTo results.
 */
enum class SubItemOperateType {
    NORMAL,     // 正常
    ADD,        // 添加 Item
    DELETE,     // 删除模式
    EDITING     // 编辑中的状态
}
