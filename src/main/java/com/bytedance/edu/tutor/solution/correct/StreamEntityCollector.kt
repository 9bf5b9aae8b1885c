/*
 * Turns each streaming event into a pair of its converted QA card entity and the event's status.
 * It emits null downstream when the tracker has no view model or msgUtil, or the message does not
 * convert to ChatQaCardItemEntity.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

class StreamEntityCollector(
    private val downstream: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>,
    private val tracker: ChatTracker,
) : FlowCollector<ChatTracker.StreamingEvent> {

    override suspend fun emit(value: ChatTracker.StreamingEvent) {
        val entity = tracker.viewModel?.msgUtil
            ?.convertToCardEntity(value.message) as? AiCardItem
        downstream.emit(entity?.let { it to value.status })
    }
}
