/*
 * Updates the action bar from chat events. A refreshTitle event makes the bar update for its chat,
 * and an event for the activity's current chat also calls updateActionBar.
 */
package com.bytedance.edu.tutor.solution.search.page

import androidx.constraintlayout.widget.R
import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import kotlinx.coroutines.flow.FlowCollector

internal class QaChatStateCollector(private val activity: PageSearchActivity) : FlowCollector<ChatUpdateEvent>
{
    override suspend fun emit(value: ChatUpdateEvent)
    {
        if (value.refreshTitle)
        {
            activity.findViewById<SolutionActionBar>(R.id.action_bar)?.updateChat(value.chatId)
        }
        // The two checks are independent, so one event can trigger both updates.
        if (activity.currentChatViewModel?.chatId == value.chatId)
        {
            activity.updateActionBar(true, value.chatId)
        }
    }
}
