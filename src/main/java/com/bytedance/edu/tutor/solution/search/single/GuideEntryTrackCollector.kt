/*
 * Tracks a guided-explanation show event for every update event emitted into the flow.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

class GuideEntryTrackCollector(private val fragment: ChatSolutionContainerFragment) : FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(value: ChatUpdateEvent) {
        trackGuideEntry(value)
    }

    private fun trackGuideEntry(updateEvent: ChatUpdateEvent) {
        // The show position comes from the event's own strategy, and the entry text is sent as an
        // extra field.
        fragment.questionViewModel().trackShowEvent(hashMapOf("item_type" to "guided_explanation", "show_position" to updateEvent.strategy.value, "guided_entry_text" to updateEvent.entryText), fragment.requireContext())
    }
}
