/*
 * Outcomes of a timed loading, each holding its name in lowercase as value.
 */
package com.bytedance.edu.tutor.solution.similar

enum class TraceLoadingTypeLoadingResult(@JvmField val value: String) {
    SUCCESS("success"),
    FAIL_OVER_ALL_RETRY("fail_over_all_retry"),
    FAIL_NOT_RETRY("fail_not_retry");
}
