/*
 * Lists SSE request lifecycle events, each tagged with an integer key from 0 to 6.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * sse请求事件类型
 */
enum class SSeEventType(val key: Int) {
    START(0),
    SUCCESS(1),
    FAIL(2),
    OVER_LIMIT(3),
    RETRY(4),
    SSE_CANCEL(5),
    DISCONNECT(6)
}
