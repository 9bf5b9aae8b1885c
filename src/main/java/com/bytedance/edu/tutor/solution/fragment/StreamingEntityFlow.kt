/*
 * Turns a flow of streaming events into a flow of nullable card and status pairs; each collect
 * wraps the downstream collector in a StreamingEntityCollector that resolves every event's message
 * through chatTracker.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamingEntityFlow(
    internal val upstream: Flow<ChatTracker.StreamingEvent>,
    internal val chatTracker: ChatTracker
) : Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    override suspend fun collect(collector: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>) {
        upstream.collect(StreamingEntityCollector(collector, chatTracker))
    }
}
