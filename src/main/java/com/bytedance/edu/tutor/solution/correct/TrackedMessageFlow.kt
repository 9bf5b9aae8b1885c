package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrackedMessageFlow(
    private val upstream: Flow<AiCardItem>,
    private val tracker: ChatTracker,
) : Flow<AiCardItem> {

    /**
     * Each collect call wraps its collector in a new MessageCardMapper, so separate collectors
     * never share one mapper.
     */
    override suspend fun collect(collector: FlowCollector<AiCardItem>) =
        upstream.collect(MessageCardMapper(collector, tracker))
}
