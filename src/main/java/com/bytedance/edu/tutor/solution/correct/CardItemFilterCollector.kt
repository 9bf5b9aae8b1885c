/*
 * Passes each value straight to the downstream collector; nothing is filtered, dropped or
 * transformed along the way.
 */
package com.bytedance.edu.tutor.solution.correct

import kotlinx.coroutines.flow.FlowCollector

class CardItemFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(value)
    }
}
