/*
 * Converts each incoming chat message into an AvatarCardEntity through the tracker's view model
 * and emits the result downstream, one value per message.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as CardMessageItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.flow.FlowCollector

class MessageAvatarCollector(
    private val downstream: FlowCollector<CardMessageItem?>,
    private val tracker: ChatTracker,
) : FlowCollector<ImMessage> {

    override suspend fun emit(value: ImMessage) {
        // Null when the tracker has no view model, no msgUtil, or the converted entity is not an
        // AvatarCardEntity; that null is still emitted, not skipped.
        val entity = tracker.viewModel?.msgUtil
            ?.convertToCardEntity(value) as? CardMessageItem
        downstream.emit(entity)
    }
}
