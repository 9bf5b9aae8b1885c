package com.bytedance.edu.tutor.im.common.card.widgets

/**
 * 题目解析内容 展示形式
 */
enum class AnalysisContentType {
    // 只有解析
    ANALYSIS_ONLY,
    // 解析 + 思路引导
    ANALYSIS_WITH_THINKING
}
