/*
 * Adapts a flow of nullable cards to a non-null card flow by collecting upstream through a
 * MessageCardForwarder around each collector.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageCardFlow(
    internal val upstream: Flow<AiCardItem?>
) : Flow<AiCardItem> {

    override suspend fun collect(collector: FlowCollector<AiCardItem>) {
        upstream.collect(MessageCardForwarder(collector))
    }
}
