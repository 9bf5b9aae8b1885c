/*
 * Four failure kinds that a GetOrCreateErrorModel can carry.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

enum class GetOrCreateErrorType {
    EMPTY, LIMIT, CLIENT_ERROR, STATUS_CODE_ERROR
}
