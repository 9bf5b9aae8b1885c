package com.bytedance.edu.tutor.solution.v3

/**
 * Which section of the question a text selection belongs to.
 */
enum class TextSelectType {
    //题干
    STEM,
    //答案
    ANSWER,
    //解析
    ANALYSIS,
    //错误分析
    ERROR_ANALYSIS
}
