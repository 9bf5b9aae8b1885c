/*
 * Each source carries an Int code from 1 through 4.
 */
package com.bytedance.edu.tutor.solution.fragment

/**
 * 答案页面来源
 */
enum class SolutionEnterFromType(val value: Int) {
    SINGLE(1),
    SIMILAR(2),  /// 从相似题进入
    CORRECT(3),
    PAGE_SEARCH(4) /// 从页面搜题进入
}
