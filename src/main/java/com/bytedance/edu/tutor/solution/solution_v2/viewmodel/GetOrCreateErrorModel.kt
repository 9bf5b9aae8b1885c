/*
 * Pairs a GetOrCreateErrorType with an optional error message.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

class GetOrCreateErrorModel(val type: GetOrCreateErrorType, val errorMsg: String?)
