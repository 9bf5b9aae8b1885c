/*
 * Forwards each update event from the flow to the fragment, which opens the guided explanation
 * using the event's strategy and entry text.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

class GuideEntryShowCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(value: ChatUpdateEvent) {
        handleGuideEntryShow(value)
    }

    private fun handleGuideEntryShow(updateEvent: ChatUpdateEvent) {
        // No filtering happens here, so every emitted event opens the explanation.
        fragment.openGuidedExplanation(updateEvent.strategy, updateEvent.entryText)
    }
}
