/*
 * Converts each IM message to a combined Q&A card through the tracker's view model and emits it.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.FlowCollector

class MessageCardMapper(
    private val collector: FlowCollector<CombinedQaCardEntity?>,
    private val tracker: ChatTracker
) : FlowCollector<ImMessage> {

    override suspend fun emit(value: ImMessage) {
        val card = tracker.viewModel?.msgUtil
            ?.convertToCardEntity(value)
            as? CombinedQaCardEntity
        // Null is emitted when the view model or msgUtil is missing or the card is another type,
        // so the downstream collector sees every message.
        collector.emit(card)
    }

}
