/*
 * Turns each ChatUpdateEvent from a flow into a guide click on the activity, passing only the
 * event's show position and entry text.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

internal class GuidedExplanationCollector(private val activity: PageSearchActivity) : FlowCollector<ChatUpdateEvent>
{
    override suspend fun emit(value: ChatUpdateEvent)
    {
        activity.sendGuideClick(value.showPosition, value.entryText)
    }
}
