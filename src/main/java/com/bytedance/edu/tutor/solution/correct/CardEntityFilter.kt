package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

class CardEntityFilter(
    private val collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>
) : FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?> {
    override suspend fun emit(value: Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?) {
        // A null pair, which the mapper gives for a message that is no combined card, is skipped;
        // the other values pass through unchanged.
        if (value == null) return

        collector.emit(value)
    }
}
