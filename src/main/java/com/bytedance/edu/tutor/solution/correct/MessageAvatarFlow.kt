/*
 * Adapts a flow of chat messages into a flow of nullable avatar card entities. Each collection
 * wraps the caller's collector in a new MessageAvatarCollector that shares this tracker, so each
 * message is converted as the upstream emits it.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as CardMessageItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageAvatarFlow(
    private val upstream: Flow<ImMessage>,
    private val tracker: ChatTracker,
) : Flow<CardMessageItem?> {

    override suspend fun collect(collector: FlowCollector<CardMessageItem?>) =
        upstream.collect(MessageAvatarCollector(collector, tracker))
}
