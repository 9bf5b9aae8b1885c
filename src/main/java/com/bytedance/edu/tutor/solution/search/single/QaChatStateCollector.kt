/*
 * Updates the action bar from chat update events. It refreshes the message when the event asks for
 * it, then updates the entrance only for the current message.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

class QaChatStateCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(value: ChatUpdateEvent) {
        handleQaChatState(value)
    }

    private fun handleQaChatState(updateEvent: ChatUpdateEvent) {
        if (updateEvent.refreshActionBar) {
            fragment.actionBar?.updateMessage(updateEvent.messageId)
        }
        // The ids are compared as strings, so the current message id is converted with toString.
        // Events for any other message stop after the optional refresh.
        if (fragment.questionViewModel().currentMessageId().toString() != updateEvent.messageId) return
        fragment.updateActionBarEntrance(true, updateEvent.messageId)
    }
}
