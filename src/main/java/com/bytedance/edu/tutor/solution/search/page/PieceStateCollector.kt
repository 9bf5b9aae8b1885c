/*
 * Forwards each ChatStateValue a flow emits to the activity's guideEntranceObserver, so flow
 * collection reuses that observer's handling.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import kotlinx.coroutines.flow.FlowCollector

internal class PieceStateCollector(private val activity: PageSearchActivity) : FlowCollector<ChatStateValue>
{
    override suspend fun emit(value: ChatStateValue)
    {
        activity.guideEntranceObserver.onChanged(value)
    }
}
