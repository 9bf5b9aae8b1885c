package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CardMessageItem
import kotlinx.coroutines.flow.FlowCollector

class CardEntityCollector(
    private val downstream: FlowCollector<CardMessageItem>,
) : FlowCollector<CardMessageItem> {

    /**
     * Passes each item straight through in order, with no conversion or filtering.
     */
    override suspend fun emit(value: CardMessageItem) {
        downstream.emit(value)
    }
}
