/*
 * Forwards every emitted value unchanged to the wrapped downstream collector, with no filtering or
 * conversion.
 */
package com.bytedance.edu.tutor.solution.correct

import kotlinx.coroutines.flow.FlowCollector

class CardEntityCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(value)
    }
}
