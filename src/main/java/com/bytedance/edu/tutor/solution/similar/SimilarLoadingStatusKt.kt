/*
 * Sorts a SimilarLoadingStatus by its numeric value against the START, ERROR and FINISH values, as
 * half-open bands: in progress is START up to ERROR, error is ERROR up to FINISH, and finished is
 * FINISH and above. A value below START matches none of these three bands.
 */
package com.bytedance.edu.tutor.solution.similar

import com.bytedance.frameworks.apm.trace.MethodCollector

fun SimilarLoadingStatus.isInProgress(): Boolean {
    MethodCollector.i(9352)
    val z = value >= SimilarLoadingStatus.START.value && value < SimilarLoadingStatus.ERROR.value
    MethodCollector.o(9352)
    return z
}

fun SimilarLoadingStatus.isError(): Boolean {
    MethodCollector.i(9399)
    val z = value >= SimilarLoadingStatus.ERROR.value && value < SimilarLoadingStatus.FINISH.value
    MethodCollector.o(9399)
    return z
}

/**
 * True only for the two CAN_NOT_RETRY error values; it is not a range check.
 */
fun SimilarLoadingStatus.isNotRetryable(): Boolean {
    MethodCollector.i(9451)
    val z = value == SimilarLoadingStatus.GOC_CONTENT_CAN_NOT_RETRY_ERROR.value || value == SimilarLoadingStatus.SSE_CONTENT_CAN_NOT_RETRY_ERROR.value
    MethodCollector.o(9451)
    return z
}

fun SimilarLoadingStatus.isFinished(): Boolean {
    MethodCollector.i(9496)
    val z = value >= SimilarLoadingStatus.FINISH.value
    MethodCollector.o(9496)
    return z
}
