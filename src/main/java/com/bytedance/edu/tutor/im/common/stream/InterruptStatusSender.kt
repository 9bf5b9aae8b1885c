/*
 * Emits an INTERRUPT streaming event for the item's card message. The event goes through the chat
 * tracker reached via the given tracker's view model.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.im.core.history.ImMessage
import kotlinx.coroutines.CoroutineScope

/**
 * 中断信号
 */
internal class InterruptStatusSender(
    private val tracker: ChatTracker,
    val item: EntityItemModel
) {

    /**
     * 发送中断状态
     */
    internal suspend fun runSuspend(scope: CoroutineScope) {
        // A null message is replaced by a new ImMessage, so the event is still emitted.
        tracker.viewModel?.chatTracker?.emitStreamingEvent(ChatTracker.StreamingEvent(ChatTracker.StreamingStatus.INTERRUPT, item.entity.baseCardMsg.message?:ImMessage()))
    }
}
