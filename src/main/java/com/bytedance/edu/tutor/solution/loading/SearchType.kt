package com.bytedance.edu.tutor.solution.loading

/**
 * PageLoadingContainer keys its texts on DetectionType, not this enum.
 */
enum class SearchType {
    // 框搜
    Single,
    // 页搜 + 整页批改类型
    Whole
}
