/*
 * Adapts a flow of chat messages into nullable combined QA card entities. It hands each
 * collection's collector, together with the tracker, to a MessageCardMapper that receives every
 * upstream message.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrackedMessageFlow(
    private val upstream: Flow<ImMessage>,
    private val tracker: ChatTracker,
) : Flow<CombinedQaCardEntity?> {

    override suspend fun collect(collector: FlowCollector<CombinedQaCardEntity?>) =
        upstream.collect(MessageCardMapper(collector, tracker))
}
