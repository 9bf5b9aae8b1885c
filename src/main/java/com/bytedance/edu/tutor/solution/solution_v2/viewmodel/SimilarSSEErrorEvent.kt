/*
 * Reports a failure for one similar id; retry stays off unless canRetry is true.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

class SimilarSSEErrorEvent(
    val similarId: Long?,
    val canRetry: Boolean = false
)
