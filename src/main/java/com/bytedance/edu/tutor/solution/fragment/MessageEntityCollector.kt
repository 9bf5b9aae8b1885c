package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps an IM message to its AI card, or to null when it is not one.
 */
class MessageEntityCollector(
    internal val downstream: FlowCollector<AiCardItem?>,
    internal val chatTracker: ChatTracker
) : FlowCollector<ImMessage> {

    override suspend fun emit(value: ImMessage) {
        // The converter is looked up for each message. A missing view model or converter, or an
        // entity that is not an AI card, emits null instead of being dropped.
        val entity = chatTracker.viewModel?.msgUtil?.convertToCardEntity(value)
        downstream.emit(entity as? AiCardItem)
    }
}
