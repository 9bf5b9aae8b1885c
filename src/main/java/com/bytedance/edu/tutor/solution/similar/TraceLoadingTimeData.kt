/*
 * Immutable record of one timed loading: its kind, its duration and its result. Construction is
 * bracketed only by a trace marker pair.
 */
package com.bytedance.edu.tutor.solution.similar

import com.bytedance.frameworks.apm.trace.MethodCollector

data class TraceLoadingTimeData(
    @JvmField val loadingType: TraceLoadingTimeLoadingType,
    @JvmField val loadingTime: Long,
    @JvmField val loadingResult: TraceLoadingTypeLoadingResult
) {
    init {
        MethodCollector.i(9304)
        MethodCollector.o(9304)
    }
}
