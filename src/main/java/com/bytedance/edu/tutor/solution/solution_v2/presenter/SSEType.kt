/*
 * Lists the three SSE request kinds, each tagged with an integer value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * sse请求类型
 */
enum class SSEType(val value: Int) {
    ANALYSIS(0),
    ERROR_ANALYSIS(1),
    ANSWER(2)
}
