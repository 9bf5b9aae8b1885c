/*
 * Turns a flow of IM messages into a flow of nullable AI cards; each collect wraps the downstream
 * collector in a MessageEntityCollector that converts through the shared chatTracker.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageEntityFlow(
    internal val upstream: Flow<ImMessage>,
    internal val chatTracker: ChatTracker
) : Flow<AiCardItem?> {

    override suspend fun collect(collector: FlowCollector<AiCardItem?>) {
        upstream.collect(MessageEntityCollector(collector, chatTracker))
    }
}
