package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

/**
 * Codes are not contiguous, so convert by value, never by ordinal.
 */
enum class StreamingStatus(val value: Int) {
    INIT(-1),
    STREAMING(3),
    END(4),
    ERROR(5),
}
