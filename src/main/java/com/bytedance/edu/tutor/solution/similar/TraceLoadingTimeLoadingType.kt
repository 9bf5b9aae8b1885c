/*
 * Kinds of timed loading, each holding its own name in lowercase as value.
 */
package com.bytedance.edu.tutor.solution.similar

enum class TraceLoadingTimeLoadingType(@JvmField val value: String) {
    ANSWER_ANALYSIS_LOADING("answer_analysis_loading"),
    FIRST_ITEM_LOADING("first_item_loading"),
    FAIL_LOADING("fail_loading"),
    FAIL_FIRST_ITEM_LOADING("fail_first_item_loading"),
    FAIL_FAIL_LOADING("fail_fail_loading");
}
