package com.bytedance.edu.tutor.solution.correct

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Carries card entities (card-status pairs or message items) on to the page's collectors.
 */
class CardEntityFlow<T>(
    private val upstream: Flow<T>,
) : Flow<T> {

    /**
     * Each collect routes upstream through a new CardEntityCollector, which forwards items
     * unchanged.
     */
    override suspend fun collect(collector: FlowCollector<T>) =
        upstream.collect(CardEntityCollector(collector))
}
