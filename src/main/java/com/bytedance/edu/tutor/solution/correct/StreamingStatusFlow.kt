/*
 * Collecting it collects the source event flow through a ChatStatusPairMapper, so each streaming
 * event reaches the caller's collector as a card-status pair or null.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamingStatusFlow(
    private val source: Flow<ChatTracker.StreamingEvent>,
    private val tracker: ChatTracker
) : Flow<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?> {

    override suspend fun collect(collector: FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?>) {

        // Nothing is read from the source until collect is called, and each call starts a separate
        // collection of the source.
        source.collect(ChatStatusPairMapper(collector, tracker))
    }
}
