/*
 * Reports each ChatUpdateEvent through the view model as a guided_explanation item event, with the
 * event's show position value and entry text as parameters.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

internal class GuidedExplanationReporter(private val activity: PageSearchActivity) : FlowCollector<ChatUpdateEvent>
{
    override suspend fun emit(value: ChatUpdateEvent)
    {
        activity.viewModel.reportItemEvent(hashMapOf("item_type" to "guided_explanation",
                "show_position" to value.showPosition.value, "guided_entry_text" to value.entryText), activity)
    }
}
