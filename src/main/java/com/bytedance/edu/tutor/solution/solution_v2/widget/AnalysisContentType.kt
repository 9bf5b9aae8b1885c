/*
 * Tells whether an analysis stream carries only analysis text or also thinking text that is shown
 * folded.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

// 定义解析流内容类型
enum class AnalysisContentType {
    ANALYSIS_ONLY,           // 解析流只有解析文本，没有思考原文
    ANALYSIS_WITH_THINKING   // 解析流有解析文本和思考原文，需要展示折叠思考原文
}
