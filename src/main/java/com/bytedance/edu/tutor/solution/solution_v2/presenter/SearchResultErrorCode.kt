/*
 * Lists search-result failure codes, each with a distinct integer value from 0 to 7.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 搜题结果错误码
 */
enum class SearchResultErrorCode(val value: Int) {
    GET_OR_CREATE_ERROR(0),
    /**
     * Declaration order is not value order: this constant comes second but carries 3, so ordinal
     * and value differ.
     */
    GET_OR_CREATE_ERROR_LIMIT(3),
    OPEN_CONVERSATION_ERROR(1),
    SEARCH_STATUS_ERROR(2),
    GET_OR_CREATE_ERROR_EMPTY(4),
    GET_OR_CREATE_STATUS_CODE_ERROR(5),
    GET_OR_CREATE_CLIENT_ERROR(6),
    REN_GEN_ERROR(7);
}
