/*
 * Narrows a flow of nullable card and status pairs to non-null pairs by collecting upstream
 * through a StreamingEntityForwarder, matching StreamingEntityFlow's output type.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamingStatusFlow(
    internal val upstream: Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>?>
) : Flow<Pair<AiCardItem, ChatTracker.StreamingStatus>> {

    override suspend fun collect(collector: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>>) {
        upstream.collect(StreamingEntityForwarder(collector))
    }
}
