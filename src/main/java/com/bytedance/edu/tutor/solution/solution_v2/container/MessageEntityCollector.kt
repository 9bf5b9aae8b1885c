package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as AvatarCardItemEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.model.Message
import kotlinx.coroutines.flow.FlowCollector

class MessageEntityCollector(
    private val downstream: FlowCollector<AvatarCardItemEntity?>,
    private val tracker: ChatTracker
) : FlowCollector<Message> {

    // Converts the message into a card entity; emits null when it is not an avatar card.
    override suspend fun emit(value: Message) {
        // When imViewModel or its converter is absent, null is still emitted, so downstream always
        // receives one value per message.
        downstream.emit(tracker.viewModel?.msgUtil?.convertToCardEntity(value) as? AvatarCardItemEntity)
    }
}
