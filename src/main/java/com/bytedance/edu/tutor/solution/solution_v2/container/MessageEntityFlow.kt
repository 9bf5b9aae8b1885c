/*
 * Turns a flow of messages into a flow of avatar card entities: each message goes through a
 * MessageEntityCollector, which converts it via the tracker and emits null for non-avatar results.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as AvatarCardItemEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.model.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageEntityFlow(
    private val flow: Flow<Message>,
    private val tracker: ChatTracker
) : Flow<AvatarCardItemEntity?> {

    override suspend fun collect(collector: FlowCollector<AvatarCardItemEntity?>) {
        flow.collect(MessageEntityCollector(collector, tracker))
    }
}
