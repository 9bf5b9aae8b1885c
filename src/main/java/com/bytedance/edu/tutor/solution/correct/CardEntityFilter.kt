package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import kotlinx.coroutines.flow.FlowCollector

class CardEntityFilter(
    private val collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>
) : FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?> {
    override suspend fun emit(value: Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?) {
        // Every value passes through unchanged. A null pair throws, and so does a card that is not
        // a BaseCardItemEntity.
        val entity: BaseCardItemEntity<*> = value!!.first as BaseCardItemEntity<*>

        collector.emit(value)
    }
}
