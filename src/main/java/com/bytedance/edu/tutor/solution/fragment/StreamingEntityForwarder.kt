/*
 * Forwards nullable card and status pairs to a collector typed for non-null pairs, casting each
 * value without filtering; StreamingStatusFlow uses it to narrow its element type.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

class StreamingEntityForwarder(
    internal val downstream: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>>
) : FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    override suspend fun emit(value: Pair<AiCardItem, ChatTracker.StreamingStatus>?) {
        downstream.emit(value as Pair<AiCardItem, ChatTracker.StreamingStatus>)
    }
}
