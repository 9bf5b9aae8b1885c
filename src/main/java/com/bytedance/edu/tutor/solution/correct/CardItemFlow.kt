/*
 * Wraps an upstream flow of card items so that collecting it routes every item through a new
 * CardItemFilterCollector, which hands each one unchanged to the caller's collector.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardItemFlow(
    private val upstream: Flow<AiCardItem>,
) : Flow<AiCardItem> {

    override suspend fun collect(collector: FlowCollector<AiCardItem>) =
        upstream.collect(CardItemFilterCollector(collector))
}
