package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardEntityFlow(
    private val source: Flow<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>
) : Flow<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?> {

    override suspend fun collect(collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>) {

        // Every pair from the source goes through CardEntityFilter, so a null pair ends collection
        // with an exception.
        source.collect(CardEntityFilter(collector))
    }
}
