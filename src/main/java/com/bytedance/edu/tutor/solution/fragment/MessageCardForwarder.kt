/*
 * Passes every upstream card on to the downstream collector, casting it to the non-null card type
 * without filtering.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import kotlinx.coroutines.flow.FlowCollector

class MessageCardForwarder(
    internal val downstream: FlowCollector<AiCardItem>
) : FlowCollector<AiCardItem?> {

    override suspend fun emit(value: AiCardItem?) {
        downstream.emit(value as AiCardItem)
    }
}
