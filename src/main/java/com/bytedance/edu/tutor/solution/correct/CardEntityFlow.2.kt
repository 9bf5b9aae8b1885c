package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CardMessageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardEntityFlow(
    private val upstream: Flow<CardMessageItem>,
) : Flow<CardMessageItem> {

    /**
     * Each collect routes upstream through a new CardEntityCollector, which forwards items
     * unchanged.
     */
    override suspend fun collect(collector: FlowCollector<CardMessageItem>) =
        upstream.collect(CardEntityCollector(collector))
}
