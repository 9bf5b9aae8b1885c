/*
 * Forwards each pair downstream unchanged, but requires it to be non-null. A null pair throws
 * NullPointerException inside collection instead of reaching downstream.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.FlowCollector

class StreamPairCollector(
    private val downstream: FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?>,
) : FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    override suspend fun emit(value: Pair<AiCardItem, ChatTracker.StreamingStatus>?) {
        downstream.emit(value!!)
    }
}
