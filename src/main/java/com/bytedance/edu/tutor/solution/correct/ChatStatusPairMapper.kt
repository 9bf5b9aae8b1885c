/*
 * Converts the message of each streaming event into a combined Q&A card through the tracker's view
 * model and passes the card on paired with the event's status.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

class ChatStatusPairMapper(
    private val collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>,
    private val tracker: ChatTracker
) : FlowCollector<ChatTracker.StreamingEvent> {
    override suspend fun emit(value: ChatTracker.StreamingEvent) {
        val card = tracker.viewModel?.msgUtil
            ?.convertToCardEntity(value.message)
            as? CombinedQaCardEntity
        // The pair is null when there is no view model or msgUtil, or when the message converts to
        // another card type; it is emitted rather than dropped.
        collector.emit(card?.let { it to value.status })
    }
}
