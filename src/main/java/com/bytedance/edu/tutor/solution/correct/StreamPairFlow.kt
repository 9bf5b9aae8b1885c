/*
 * Wraps an upstream of nullable card and status pairs so that collection passes each one through
 * StreamPairCollector. That collector forwards non-null pairs and throws on a null one, which ends
 * the collection.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamPairFlow(
    private val upstream: Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>?>,
) : Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    override suspend fun collect(collector: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>) =
        upstream.collect(StreamPairCollector(collector))
}
