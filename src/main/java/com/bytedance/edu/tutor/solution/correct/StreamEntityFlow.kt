/*
 * Wraps a flow of streaming events so that collecting it yields nullable (card entity, status)
 * pairs. Each event is converted through a fresh StreamEntityCollector bound to the given tracker.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamEntityFlow(
    private val upstream: Flow<ChatTracker.StreamingEvent>,
    private val tracker: ChatTracker,
) : Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    override suspend fun collect(collector: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>) =
        upstream.collect(StreamEntityCollector(collector, tracker))
}
