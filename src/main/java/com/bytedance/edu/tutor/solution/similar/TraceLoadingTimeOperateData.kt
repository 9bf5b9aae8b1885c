/*
 * Snapshot of one page operation for load timing: the detection, piece and position it concerns,
 * and the reasoning type. It also holds the page start and event time stamps, the operation type,
 * and a result that defaults to SUCCESS when omitted.
 */
package com.bytedance.edu.tutor.solution.similar

import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

data class TraceLoadingTimeOperateData(
    @JvmField val detectionId: Long,
    @JvmField val pieceId: Long,
    @JvmField val position: Int,
    @JvmField val reasoningType: ReasoningType,
    @JvmField val pageStartTimeStamp: Long,
    @JvmField val timeStamp: Long,
    @JvmField val operateType: TraceLoadingTimeOperateType,
    @JvmField val loadingResult: TraceLoadingTypeLoadingResult = TraceLoadingTypeLoadingResult.SUCCESS
) {
    init {
        MethodCollector.i(9302)
        MethodCollector.o(9302)
    }
}
