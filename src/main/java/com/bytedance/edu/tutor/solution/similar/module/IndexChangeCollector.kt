/*
 * Collects a flow and passes each value to onEmit as an Int.
 */
package com.bytedance.edu.tutor.solution.similar.module

import kotlinx.coroutines.flow.FlowCollector

internal class IndexChangeCollector<T>(val onEmit: suspend (Int) -> Unit): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values that are not a Number fail this cast, and toInt truncates, so 2.7 becomes 2.
        onEmit((value as Number).toInt())
    }
}
