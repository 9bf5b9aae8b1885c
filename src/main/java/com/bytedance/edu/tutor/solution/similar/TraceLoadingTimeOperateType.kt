/*
 * Page operations for load timing, numbered 0 to 5 in declaration order.
 */
package com.bytedance.edu.tutor.solution.similar

enum class TraceLoadingTimeOperateType(@JvmField val value: Int) {
    START_PAGE(0),
    PAGE_ERROR(1),
    PAGE_RELOAD(2),
    CLICK_SHOW_ANSWER(3),
    ANALYSIS_SUCCESS(4),
    PAGE_SUCCESS(5);
}
