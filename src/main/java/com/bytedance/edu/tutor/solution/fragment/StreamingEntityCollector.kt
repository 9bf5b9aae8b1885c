package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a streaming update to its AI card paired with the streaming status,
 * or to null when the message does not resolve to an AI card.
 */
class StreamingEntityCollector(
    internal val downstream: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>,
    internal val chatTracker: ChatTracker
) : FlowCollector<ChatTracker.StreamingEvent> {

    override suspend fun emit(value: ChatTracker.StreamingEvent) {
        // The converter is looked up for each update. A missing view model or converter gives
        // null, and so does an entity that is not an AiCardItem.
        val entity = chatTracker.viewModel?.msgUtil?.convertToCardEntity(value.message)
        val card = entity as? AiCardItem
        // Nulls are still emitted, so each update yields exactly one output.
        downstream.emit(if (card != null) Pair(card, value.status) else null)
    }
}
