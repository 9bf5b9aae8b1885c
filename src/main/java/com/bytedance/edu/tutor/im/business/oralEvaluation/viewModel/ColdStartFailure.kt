/*
 * Handles a failed cold-start request by logging the error, reporting first show unless from
 * cache, then retrying with count plus one.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.utils.TutorLogger

fun runSuspend(
    it: Throwable,
    isFromCache: Boolean,
    model: OralEvaluationViewModel,
    count: Int,
) {
    TutorLogger.error("ORAL_EVALUATION_TAG", "triggerColdStartMessageSync error=${it.message}")
    if (!isFromCache) {
        model.reportFirstShow()
    }
    model.triggerColdStart(count + 1, true)
}
